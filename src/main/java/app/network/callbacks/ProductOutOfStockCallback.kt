/*
 * Confirms an out-of-stock notification request for an OutOfStockCallback. Status 1 passes the
 * whole response to onNotifyRequested. Transport errors and any other status pass a message to
 * onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.OutOfStockCallback
import com.belravel.b2c.data.network.models.responses.NotifyProductOutOfStockResponse
import retrofit2.Response

class ProductOutOfStockCallback(
    private val callback: OutOfStockCallback
) : ApiCallback<NotifyProductOutOfStockResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<NotifyProductOutOfStockResponse>) {
        val body = response.body()!!
        if (body.status == 1) {
            callback.onNotifyRequested(body)
        } else {
            callback.onError(body.mobile_msg)
        }
    }
}
