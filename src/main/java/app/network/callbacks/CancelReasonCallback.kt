package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse
import s.t_2

class CancelReasonCallback(private val callback: app.api.callback.CancelReasonCallback) : ApiCallback<CancelOrderReasonResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    /**
     * Status 1 passes data to onCancelReasonsLoaded, and every other status reports mobile_msg
     * through onError.
     */
    override fun handleSuccess(response: t_2<CancelOrderReasonResponse>) {
        if (response.a()!!.status == 1) {
            callback.onCancelReasonsLoaded(response.a()!!.data)
        } else {
            callback.onError(response.a()!!.mobile_msg)
        }

    }

}
