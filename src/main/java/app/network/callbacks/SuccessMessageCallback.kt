package app.network.callbacks

import app.client.core.network.callback.ApiCallback
import app.api.callback.ResultCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import s.t_2

class SuccessMessageCallback(private val callback: ResultCallback) : ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<ResponseWithoutData>) {
        // Status 1 sends mobile_msg through onSuccess. Any other status sends the same field
        // through onError.
        if (response.a()!!.status == 1)
            callback.onSuccess(response.a()!!.mobile_msg)
        else
            callback.onError(response.a()!!.mobile_msg)
    }

}
