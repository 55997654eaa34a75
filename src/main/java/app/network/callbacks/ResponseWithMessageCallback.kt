package app.network.callbacks

import app.client.core.network.callback.ApiCallback
import app.api.callback.StatusMessageCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import s.t_2

class ResponseWithMessageCallback(private val callback: StatusMessageCallback) :
    ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<ResponseWithoutData>) {
        // Both branches deliver mobile_msg. Status 1 sends it as a status message, and any other
        // status sends it as an error.
        if (response.a()!!.status == 1) {
            callback.onStatusMessage(response.a()!!.mobile_msg)
        } else {
            callback.onError(response.a()!!.mobile_msg)
        }
    }

}
