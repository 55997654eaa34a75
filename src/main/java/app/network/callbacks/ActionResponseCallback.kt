package app.network.callbacks

import app.client.core.network.callback.ApiCallback
import callbacks.eclinic.EClinicActionCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import s.t_2

class ActionResponseCallback(private val callback: EClinicActionCallback) : ApiCallback<ResponseWithoutData>() {
    override fun showError(message: String) {
        // Base class handling runs before the listener hears the error.
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<ResponseWithoutData>) {
        // Status 1 reports payment success; any other status reports failure. Both pass the full
        // response.
        if (response.a()!!.status == 1)
            callback.onPaymentSuccess(response.a()!!)
        else
            callback.onPaymentFailure(response.a()!!)
    }
}
