/*
 * Forwards the outcome of an order action request to an OrderActionCallback. A body status of 1 is
 * reported as a cancellation and any other status as a reschedule, each with the server's
 * mobile_msg. Error messages pass straight to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.ui.fragments.acceptOrder.OrderActionCallback
import retrofit2.Response

class AcceptOrderCallback2(private val callback: OrderActionCallback) :
    ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {

        if (response.body()!!.status == 1) {
            callback.onCancelled(response.body()!!.mobile_msg)
        } else {
            callback.onRescheduled(response.body()!!.mobile_msg)
        }
    }
}
