/*
 * Turns an add-to-cart reply carrying a raw JsonObject into calls on a SlotSelectCallback. On HTTP
 * 200 it reads the body's status field and reports either onSlotsEmpty or the body's msg text as
 * an error. Any other code hands the whole response to onSlotSelected.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.SlotSelectCallback
import com.google.gson.JsonObject
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class AddToCartCallback(
    private val callback: SlotSelectCallback
) : ApiCallback<JsonObject>() {

    override fun showError(message: String) {
        callback.onError(message)
        DebugLog.log("addtocart $message")
    }

    override fun handleSuccess(response: Response<JsonObject>) {
        if (response.code() == 200) {
            DebugLog.log("addtocart: ${response.body()!!.toString()}")
            try {
                val statusResponse = response.body()!!.get("status")
                // asString turns a JSON number 1 or the string "1" into "1". A missing status
                // field or a null body throws before this point, and the catch below sends the
                // exception text to onError.
                if (statusResponse.asString == "1") {
                    callback.onSlotsEmpty()

                } else {
                    val msg = response.body()!!
                        .get("msg").asString
                    callback.onError(msg)
                }
            } catch (Ex: Exception) {
                DebugLog.log(Ex.toString())
                callback.onError(Ex.toString())
            }

        } else {
            callback.onSlotSelected(response)
        }
    }
}
