package app.network.callbacks

import com.belravel.b2c.data.network.models.other.other.CartCountReponse
import com.belravel.b2c.utils.DebugLog
import s.d_2
import s.f_2
import s.t_2

class CartCountCallback(
    private val cartCountCallback: app.api.callback.CartCountCallback
) : f_2<CartCountReponse> {

    override fun b(call: d_2<CartCountReponse>, response: t_2<CartCountReponse>) {
        try {
            // The null check keeps a missing a() off the error path, but a null data or mobile_msg
            // still throws and is only logged.
            if (response.a() != null && response.a()!!.status == 1) {
                cartCountCallback.onCartCountLoaded(response.a()?.data!!)
            } else {
                cartCountCallback.onError(response.a()?.mobile_msg!!)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString() + "exception occured")
        }
    }

    /**
     * Failures are only logged; cartCountCallback is never told.
     */
    override fun a(call: d_2<CartCountReponse>, throwable: Throwable) {
        DebugLog.log("Cart Count = " + throwable.message)
    }
}
