/*
 * Reads a raw JSON reply for a QuickTeller request and checks its status field by hand before
 * passing the whole element to the listener.
 */
package app.network.callbacks

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.network.callback.ApiCallback
import app.api.callback.QuickTellerCallback
import retrofit2.Response

class JsonStatusCallback(private val callback: QuickTellerCallback) :
    ApiCallback<JsonElement>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<JsonElement>) {
        val jsonObj: JsonElement
        if (apiResponse.body() != null) {
            jsonObj = apiResponse.body()!!
            // asJsonObject throws if the body is not a JSON object. A missing status field also
            // throws when it is assigned to the non-null local, and nothing catches either case.
            val jsonObject: JsonObject = jsonObj.asJsonObject
            val status: JsonElement = jsonObject.get("status")
            // A body of {"status":1} passes the whole unparsed element to onQuickTellerResult. Any
            // other status has mobile_msg read as a string and reported. A null body calls
            // nothing.
            if (status.asInt == 1) {
                callback.onQuickTellerResult(apiResponse.body()!!)
            } else {
                val mobile_msg: JsonElement = apiResponse.body()!!.asJsonObject.get("mobile_msg")
                val messages: String = mobile_msg.asString
                callback.onError(messages)
            }
        }
    }
}
