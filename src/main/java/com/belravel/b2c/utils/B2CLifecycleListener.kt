/*
 * Lets code learn about pause and resume by subscribing on NYBus instead of observing a lifecycle
 * itself. Nothing is posted until an instance is added to a lifecycle with addObserver.
 */
package com.belravel.b2c.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.event.LifecycleHolder
import com.mindorks.nybus.NYBus

/**
 * Forwards pause and resume, each wrapped in a LifecycleHolder, to NYBus.get().post.
 */
class B2CLifecycleListener: LifecycleObserver {
    /**
     * The holder carries the event constant, so one subscriber can tell pause from resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onMoveToBackground() {
        NYBus.get().post(LifecycleHolder(Lifecycle.Event.ON_PAUSE))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMoveToForeground() {
        NYBus.get().post(LifecycleHolder(Lifecycle.Event.ON_RESUME))
    }
}
