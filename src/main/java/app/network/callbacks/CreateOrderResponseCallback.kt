package app.network.callbacks

import app.client.core.network.callback.ApiCallback
import app.client.core.network.listeners.CreateOrderCallback
import com.belravel.b2c.data.network.models.responses.CreateOrderResponse
import com.belravel.b2c.utils.DebugLog
import s.t_2

class CreateOrderResponseCallback(private val callback: CreateOrderCallback) : ApiCallback<CreateOrderResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<CreateOrderResponse>) {
        // Any exception, such as a failed non-null assertion, is only logged, so the listener then
        // receives no callback.
        try {
            // Status 1 means the order was created.
            if (response.a()!!.status == 1) {
                callback.onOrderCreated(response.a()!!)
            } else
                callback.onError(response.a()!!.mobile_msg)
        } catch (exp: Exception) {
            DebugLog.log(exp.toString())
        }
    }
}
