package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.CartListingResponse
import com.belravel.b2c.utils.DebugLog
import s.t_2

class CartListingCallback(
    private val cartCallback: app.api.callback.CartCallback
) : ApiCallback<CartListingResponse>() {

    override fun showError(message: String) {
        cartCallback.onError(message)
    }

    override fun handleSuccess(response: t_2<CartListingResponse>) {
        // Any exception, such as a null a() or a throw inside a listener, is only logged, and
        // cartCallback then receives nothing.
        try {
            if (response.a()!!.status == 1) {
                cartCallback.onCartLoaded(response.a()!!.data)
            } else {
                cartCallback.onError(response.a()!!.mobile_msg)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
        }
    }
}
