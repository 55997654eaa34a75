/*
 * Passes the result of the cancel-reasons request to the listener. A status of 1 delivers the
 * reason list. Any other status sends mobile_msg to onError, and showError messages are also sent
 * to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse
import retrofit2.Response

class CancelReasonCallback(private val callback: app.api.callback.CancelReasonCallback) : ApiCallback<CancelOrderReasonResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<CancelOrderReasonResponse>) {
        if (response.body()!!.status == 1) {
            callback.onCancelReasonsLoaded(response.body()!!.data)
        } else {
            callback.onError(response.body()!!.mobile_msg)
        }

    }

}
