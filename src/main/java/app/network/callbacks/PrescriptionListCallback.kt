/*
 * Forwards the whole MyPrescriptionsResponse to PrescriptionsCallback when status is 1 and its
 * mobile_msg to onError otherwise; failures raised by ApiCallback reach the same onError through
 * showError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.PrescriptionsCallback
import com.belravel.b2c.data.network.models.responses.MyPrescriptionsResponse
import retrofit2.Response

class PrescriptionListCallback(private val callback: PrescriptionsCallback) : ApiCallback<MyPrescriptionsResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<MyPrescriptionsResponse>) {
        if (response.body()!!.status == 1) {
            callback.onPrescriptionsLoaded(response.body()!!)
        } else
            callback.onError(response.body()!!.mobile_msg)
    }
}
