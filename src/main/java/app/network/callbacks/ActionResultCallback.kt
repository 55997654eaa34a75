/*
 * Turns a body-only API reply into eClinic events. Status 1 passes the whole body to onSuccess,
 * and any other status passes it to onCancelled. Messages given to showError reach onError.
 */
package app.network.callbacks

import callbacks.eclinic.EClinicResponseCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class ActionResultCallback(
    private val eClinicCallback: EClinicResponseCallback
) : ApiCallback<ResponseWithoutData>() {

    /**
     * super.showError runs first, so ApiCallback's own error handling happens before
     * eClinicCallback is told.
     */
    override fun showError(message: String) {
        super.showError(message)
        eClinicCallback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        if (response.body()!!.status == 1) {
            eClinicCallback.onSuccess(response.body()!!)
        } else {
            eClinicCallback.onCancelled(response.body()!!)
        }
    }

}
