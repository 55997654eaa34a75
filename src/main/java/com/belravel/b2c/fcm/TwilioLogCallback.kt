/*
 * Receives the video call tracking result and writes the response or error text to the debug log.
 */
package com.belravel.b2c.fcm

import app.api.callback.ValueCallback
import com.belravel.b2c.utils.DebugLog

class TwilioLogCallback() : ValueCallback {

    override fun onValueReceived(response: String) {
        DebugLog.log("Twilio: $response")
    }

    override fun onError(errorMessage: String) {
        DebugLog.log("Twilio: $errorMessage")
    }
}
