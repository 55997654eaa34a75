/*
 * Sends a named event, with optional parameters in a Bundle, to Firebase Analytics through a
 * static call.
 */
package com.belravel.b2c.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseLogHelper {

    companion object {

        fun firebaseLogEvent(context: Context, eventName: String, bundle: Bundle? = null) {
            // The instance is fetched on each call; a null bundle logs an event with no
            // parameters.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            mFirebaseAnalytics.logEvent(eventName, bundle)
        }
    }

}
