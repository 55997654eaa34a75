// Stand-in for NYBus's thread choice (com.mindorks.nybus:nybus-android, not served here).
// The stand-in bus delivers every event on the main thread, whatever is named here.
package com.mindorks.nybus.thread;

public enum NYThread {
    MAIN,
    POSTING
}
