package com.belravel.b2c.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.event.LifecycleHolder
import g.i.a.a

/**
 * Forwards pause and resume, each wrapped in a LifecycleHolder, to a.b().c.
 */
class B2CLifecycleListener: LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onMoveToBackground() {
        a.b().c(LifecycleHolder(Lifecycle.Event.ON_PAUSE))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMoveToForeground() {
        a.b().c(LifecycleHolder(Lifecycle.Event.ON_RESUME))
    }
}
