/*
 * Sends both successful values and errors from a value callback to the debug log, each prefixed
 * with "Twilio:".
 */
package com.belravel.b2c.voip

import com.belravel.b2c.utils.DebugLog

import app.api.callback.ValueCallback

class LogCallback : ValueCallback {
    override fun onValueReceived(s: String) {
        DebugLog.log("Twilio: $s")
    }

    override fun onError(s: String) {
        DebugLog.log("Twilio: $s")
    }
}
