/*
 * Sends an order-details response to the listener: status 1 delivers the body to
 * onOrderDetailsLoaded, and other statuses and error messages go to onError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import app.network.callback.ApiCallback
import app.api.callback.OrderDetailsCallback as OrderDetailsListener
import retrofit2.Response

class OrderDetailsCallback(private val callback: OrderDetailsListener) :
    ApiCallback<OrderDetailsResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<OrderDetailsResponse>) {
        // A null body throws at !!, and nothing here catches it.
        if (apiResponse.body()!!.status == 1) {
            callback.onOrderDetailsLoaded(apiResponse.body()!!)
        } else {
            callback.onError(apiResponse.body()!!.mobile_msg)
        }
    }
}
