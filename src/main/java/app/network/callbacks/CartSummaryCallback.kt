/*
 * Passes the cart summary result to the listener. A status of 1 delivers the summary data, and any
 * other status sends mobile_msg to onError. An exception while handling the response is only
 * logged, so the listener then receives no callback.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.CartSummaryResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class CartSummaryCallback(private val callback: app.api.callback.CartSummaryCallback) : ApiCallback<CartSummaryResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<CartSummaryResponse>) {
        try {
            if (response.body()!!.status == 1) {
                callback.onCartSummaryLoaded(response.body()!!.data)
            } else {
                callback.onError(response.body()!!.mobile_msg)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())

        }
    }
}
