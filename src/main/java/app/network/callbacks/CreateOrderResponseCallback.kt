/*
 * Passes a created order to CreateOrderCallback when the body status is 1 and the server's
 * mobile_msg otherwise; errors raised by ApiCallback reach onError through showError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.CreateOrderCallback
import com.belravel.b2c.data.network.models.responses.CreateOrderResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class CreateOrderResponseCallback(private val callback: CreateOrderCallback) : ApiCallback<CreateOrderResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<CreateOrderResponse>) {
        try {
            if (response.body()!!.status == 1) {
                callback.onOrderCreated(response.body()!!)
            } else
                callback.onError(response.body()!!.mobile_msg)
        } catch (exp: Exception) {
            // An exception here, such as a null body failing the !! assertion, is only logged, and
            // no listener method is called.
            DebugLog.log(exp.toString())
        }
    }
}
