/*
 * Inspects a raw JsonElement body for a QuickTellerCallback. On status 1 it passes the whole
 * element on, and otherwise it sends the element's mobile_msg as an error.
 */
package app.network.callbacks

import app.api.callback.QuickTellerCallback
import app.network.callback.ApiCallback
import com.google.gson.JsonElement
import retrofit2.Response

class JsonResponseCallback(private val callback: QuickTellerCallback) :
    ApiCallback<JsonElement>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<JsonElement>) {

        // A null body produces no callback. A non-null body must be a JSON object with a numeric
        // status, and no exception is caught here.
        if (response.body() != null) {
            val status = response.body()!!.asJsonObject.get("status").asInt

            if (status == 1) {
                callback.onQuickTellerResult(response.body()!!)
            } else {
                val message = response.body()!!.asJsonObject.get("mobile_msg").asString
                callback.onError(message)
            }
        }
    }
}
