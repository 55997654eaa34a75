package app.network.callbacks

import com.belravel.b2c.data.network.models.other.other.CartCountReponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartCountCallback(
    private val cartCountCallback: app.api.callback.CartCountCallback
) : Callback<CartCountReponse> {

    override fun onResponse(call: Call<CartCountReponse>, response: Response<CartCountReponse>) {
        try {
            // A missing body() or mobile_msg falls back to the HTTP status message; a null data
            // still throws and is only logged.
            if (response.body() != null && response.body()!!.status == 1) {
                cartCountCallback.onCartCountLoaded(response.body()?.data!!)
            } else {
                cartCountCallback.onError(response.body()?.mobile_msg ?: response.message())
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString() + "exception occured")
        }
    }

    /**
     * Failures are logged and passed on to cartCountCallback.
     */
    override fun onFailure(call: Call<CartCountReponse>, throwable: Throwable) {
        DebugLog.log("Cart Count = " + throwable.message)
        cartCountCallback.onError(throwable.message ?: throwable.toString())
    }
}
