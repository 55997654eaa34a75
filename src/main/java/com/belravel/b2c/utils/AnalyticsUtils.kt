package com.belravel.b2c.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs analytics events through FirebaseAnalytics.
 */
object AnalyticsUtils {

    /** Logs [eventName] with [params] for the screen shown by [activity]. */
    @JvmStatic
    fun logEvent(activity: Activity, eventName: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, params)
    }

    /** Logs [eventName] with [bundle]; without a bundle the event has no parameters. */
    @JvmStatic
    @JvmOverloads
    fun firebaseLogEvent(context: Context, eventName: String, bundle: Bundle? = null) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }
}
