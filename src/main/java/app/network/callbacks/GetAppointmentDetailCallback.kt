/*
 * Forwards an appointment-detail response to an AppointmentDetailCallback when its status is 1,
 * and otherwise reports mobile_msg through onError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.eClinic.GetAppointmentDetailResponse
import app.network.callback.ApiCallback
import callbacks.eclinic.AppointmentDetailCallback
import retrofit2.Response

class GetAppointmentDetailCallback(private val callback: AppointmentDetailCallback) :
    ApiCallback<GetAppointmentDetailResponse>() {

    override fun showError(message: String) {
        // The base class's error handling runs first, then the listener is told as well.
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<GetAppointmentDetailResponse>) {
        // A null body throws at !!, and this method has no catch.
        if (apiResponse.body()!!.status == 1) {
            callback.onAppointmentDetail(apiResponse.body()!!)
        } else {
            callback.onError(apiResponse.body()!!.mobile_msg)
        }
    }
}
