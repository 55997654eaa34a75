// Stand-in for swipe-button's listener (com.ebanx.swipebtn, not served here).
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
