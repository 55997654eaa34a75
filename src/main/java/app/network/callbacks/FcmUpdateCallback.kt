/*
 * Reads the status and mobile_msg fields out of a raw JsonObject body. Status 1 reports the fixed
 * text "fcm updated", and any other status reports the server's message.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.google.gson.JsonObject
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class FcmUpdateCallback(private val callback: com.belravel.b2c.ui.actvities.root.dashboard.FcmUpdateCallback) :
    ApiCallback<JsonObject>(){
    
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<JsonObject>) {
        // Parsing failures are caught here, such as a missing status field or a value that is not
        // a number. They are logged and passed to onError as the exception's text instead of
        // propagating.
        try {
            val status = response.body()!!.asJsonObject.get("status").asInt

            if (status == 1) {
                callback.onFcmUpdated("fcm updated")
            } else {
                val message = response.body()!!.asJsonObject.get("mobile_msg").asString
                callback.onError(message)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
            callback.onError(e.toString())
        }
    }
}
