package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.ProductDetailsCallback as ProductDetailsListener
import com.belravel.b2c.data.network.models.other.other.ModelProductDetailsResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class ProductDetailsCallback(private val callback: ProductDetailsListener) : ApiCallback<ModelProductDetailsResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ModelProductDetailsResponse>) {
        try {
            // A null data or mobile_msg fails the !! assertion. The catch logs it and reports it
            // to the listener as an error.
            if (response.body()?.status == 1) {
                callback.onProductDetailsLoaded(response.body()?.data!!)
            } else {
                callback.onError(response.body()?.mobile_msg!!)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
            callback.onError(e.toString())
        }
    }

}
