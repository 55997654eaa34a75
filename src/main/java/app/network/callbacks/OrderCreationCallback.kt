package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.CreateOrderCallback
import com.belravel.b2c.data.network.models.responses.CreateOrderResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class OrderCreationCallback(private val callback: CreateOrderCallback) : ApiCallback<CreateOrderResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<CreateOrderResponse>) {
        // Any exception, such as a failed non-null assertion, is logged and passed to the
        // listener as an error.
        try {
            // Status 1 passes the full order response on.
            if (response.body()!!.status == 1) {
                callback.onOrderCreated(response.body()!!)
            } else
                callback.onError(response.body()!!.mobile_msg)
        } catch (exp: Exception) {
            DebugLog.log(exp.toString())
            callback.onError(exp.toString())
        }
    }
}
