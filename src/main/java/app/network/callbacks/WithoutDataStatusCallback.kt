/*
 * Maps a status-only reply onto an EClinicCancelCallback by status alone. Status 1 passes the
 * response to onCancelSuccess and any other status passes it to onRescheduleSuccess. Failures
 * reach onError only through showError, after the base handler runs.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import callbacks.eclinic.EClinicCancelCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class WithoutDataStatusCallback(
    private val callback: EClinicCancelCallback
) : ApiCallback<ResponseWithoutData>() {
    override fun showError(message: String) {
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        if (response.body()!!.status ==1){
            callback.onCancelSuccess(response.body()!!)
        } else {
            callback.onRescheduleSuccess(response.body()!!)
        }
    }
}
