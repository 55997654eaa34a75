/*
 * Handles SMS Retriever broadcasts. On success, it posts the message text as a TextValueHolder on
 * NYBus for subscribers to consume. A timeout is only logged. Broadcasts with other actions, and
 * any other status code, are ignored.
 */
package com.belravel.b2c.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.event.TextValueHolder
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.mindorks.nybus.NYBus

class MySMSBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val b = intent!!.extras
            // The cast expects the status extra to be present whenever the action matches.
            val status = b?.get(SmsRetriever.EXTRA_STATUS) as Status

            when(status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // The full message text is posted as is; no part of it is parsed here.
                    val smsMessage = b!!.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    DebugLog.log("MySMSBroadcastReceiver : message received")
                    NYBus.get().post(TextValueHolder(smsMessage))
                }

                // Only SUCCESS and TIMEOUT are handled; any other status falls through with no
                // action.
                CommonStatusCodes.TIMEOUT -> DebugLog.log("MySMSBroadcastReceiver : Timeout")
            }
        }
    }
}
