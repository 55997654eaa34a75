package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.CartListingResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class CartListingCallback(
    private val cartCallback: app.api.callback.CartCallback
) : ApiCallback<CartListingResponse>() {

    override fun showError(message: String) {
        cartCallback.onError(message)
    }

    override fun handleSuccess(response: Response<CartListingResponse>) {
        // Any exception, such as a null body() or a throw inside a listener, is only logged, and
        // cartCallback then receives nothing.
        try {
            if (response.body()!!.status == 1) {
                cartCallback.onCartLoaded(response.body()!!.data)
            } else {
                cartCallback.onError(response.body()!!.mobile_msg)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
        }
    }
}
