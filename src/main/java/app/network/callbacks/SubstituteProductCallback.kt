package app.network.callbacks

import app.api.callback.ProductListCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.other.ModelSubstituteProductResponse
import com.belravel.b2c.utils.DebugLog
import s.t_2

class SubstituteProductCallback(
    private val callback: ProductListCallback
) : ApiCallback<ModelSubstituteProductResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    /**
     * Status 1 delivers data.list to onProductsLoaded, and any other status sends mobile_msg to
     * onError. A thrown exception is logged, and its text also goes to onError.
     */
    override fun handleSuccess(response: t_2<ModelSubstituteProductResponse>) {
        try {
            if (response.a()!!.status == 1) {
                callback.onProductsLoaded(response.a()!!.data.list)
            } else {
                callback.onError(response.a()!!.mobile_msg)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
            callback.onError(e.toString())
        }
    }
}
