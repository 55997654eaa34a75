package app.network.callbacks

import app.client.core.network.callback.ApiCallback
import app.api.callback.PrescriptionsCallback
import com.belravel.b2c.data.network.models.responses.MyPrescriptionsResponse
import s.t_2

class PrescriptionListCallback(private val callback: PrescriptionsCallback) : ApiCallback<MyPrescriptionsResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<MyPrescriptionsResponse>) {
        // Status 1 hands the whole response to the listener; any other status forwards the
        // server's mobile_msg as an error.
        if (response.a()!!.status == 1) {
            callback.onPrescriptionsLoaded(response.a()!!)
        } else
            callback.onError(response.a()!!.mobile_msg)
    }
}
