/*
 * Turns an ApiCallback result for a response without data into EClinicActionCallback events,
 * choosing payment success or failure by the body status.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import callbacks.eclinic.EClinicActionCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class ActionResponseCallback(private val callback: EClinicActionCallback) : ApiCallback<ResponseWithoutData>() {
    override fun showError(message: String) {
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        // Status 1 means success; any other value, such as 0, sends the same body to
        // onPaymentFailure.
        if (response.body()!!.status == 1)
            callback.onPaymentSuccess(response.body()!!)
        else
            callback.onPaymentFailure(response.body()!!)
    }
}
