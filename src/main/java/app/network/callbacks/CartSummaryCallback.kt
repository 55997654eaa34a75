package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.CartSummaryResponse
import com.belravel.b2c.utils.DebugLog
import s.t_2

class CartSummaryCallback(private val callback: app.api.callback.CartSummaryCallback) : ApiCallback<CartSummaryResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<CartSummaryResponse>) {
        try {
            if (response.a()!!.status == 1) {
                callback.onCartSummaryLoaded(response.a()!!.data)
            } else {
                callback.onError(response.a()!!.mobile_msg)
            }
        } catch (e: Exception) {
            // Exceptions are only logged here, so the listener receives neither a summary nor an
            // error in that case.
            DebugLog.log(e.toString())

        }
    }
}
