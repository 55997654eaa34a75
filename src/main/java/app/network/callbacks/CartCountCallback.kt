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
            // The null check keeps a missing body() off the error path, but a null data or mobile_msg
            // still throws and is only logged.
            if (response.body() != null && response.body()!!.status == 1) {
                cartCountCallback.onCartCountLoaded(response.body()?.data!!)
            } else {
                cartCountCallback.onError(response.body()?.mobile_msg!!)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString() + "exception occured")
        }
    }

    /**
     * Failures are only logged; cartCountCallback is never told.
     */
    override fun onFailure(call: Call<CartCountReponse>, throwable: Throwable) {
        DebugLog.log("Cart Count = " + throwable.message)
    }
}
