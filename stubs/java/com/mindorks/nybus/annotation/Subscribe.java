// Stand-in for NYBus's @Subscribe (com.mindorks.nybus:nybus-android, not served here):
// marks a one-parameter method that NYBus calls for each posted event of that parameter's type.
package com.mindorks.nybus.annotation;

import com.mindorks.nybus.thread.NYThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    NYThread threadType() default NYThread.POSTING;
}
