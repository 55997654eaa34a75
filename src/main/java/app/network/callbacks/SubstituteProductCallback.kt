/*
 * Passes substitute product results to the listener. A status of 1 delivers the product list, and
 * any other status sends mobile_msg to onError.
 */
package app.network.callbacks

import app.api.callback.ProductListCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.other.ModelSubstituteProductResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class SubstituteProductCallback(
    private val callback: ProductListCallback
) : ApiCallback<ModelSubstituteProductResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ModelSubstituteProductResponse>) {
        try {
            if (response.body()!!.status == 1) {
                callback.onProductsLoaded(response.body()!!.data!!.list)
            } else {
                callback.onError(response.body()!!.mobile_msg)
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
            callback.onError(e.toString())
        }
    }
}
