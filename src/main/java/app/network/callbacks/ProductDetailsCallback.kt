package app.network.callbacks

import app.client.core.network.callback.ApiCallback
import app.client.core.network.listeners.ProductDetailsListener
import com.belravel.b2c.data.network.models.other.other.ModelProductDetailsResponse
import com.belravel.b2c.utils.DebugLog
import s.t_2

class ProductDetailsCallback(private val callback: ProductDetailsListener) : ApiCallback<ModelProductDetailsResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<ModelProductDetailsResponse>) {
        try {
            // A null data or mobile_msg fails the !! assertion. The catch only logs it, so the
            // listener then gets no callback at all.
            if (response.a()?.status == 1) {
                callback.onProductDetailsLoaded(response.a()?.data!!)
            } else {
                callback.onError(response.a()?.mobile_msg!!)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
        }
    }

}
