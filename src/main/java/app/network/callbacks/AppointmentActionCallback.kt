/*
 * Adapts a call that returns a body-less ResponseWithoutData to an EClinicSimpleCallback. Status 1
 * passes the whole body to onSuccess. Transport errors and any other status go to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import callbacks.eclinic.EClinicSimpleCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class AppointmentActionCallback(
    private val callback: EClinicSimpleCallback
) : ApiCallback<ResponseWithoutData>() {

    /**
     * Runs the base class's own error handling first, then forwards the same message to the
     * listener.
     */
    override fun showError(message: String) {
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        val body = response.body()!!
        if (body.status == 1) {
            callback.onSuccess(body)
        } else {
            callback.onError(body.mobile_msg)
        }
    }
}
