/*
 * Delivers an appointment list to an AppointmentListCallback. Before handing the body on, it
 * copies the x-total-count header into the body's xTotalCount.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse
import app.network.callback.ApiCallback
import callbacks.eclinic.AppointmentListCallback
import retrofit2.Response

class GetAppointmentListCallback(private val callback: AppointmentListCallback) :
    ApiCallback<GetAppointmentListResponse>() {

    override fun showError(message: String) {
        // The base class's error handling runs before the listener is told.
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<GetAppointmentListResponse>) {
        // A null body is ignored entirely, so neither onAppointmentList nor onError is called.
        // Status 1 delivers the list, and any other status reports mobile_msg.
        if (apiResponse.body() != null) {
            if (apiResponse.body()!!.status == 1) {
                // An integer x-total-count header: "x-total-count: 42" sets xTotalCount to 42.
                // Without it xTotalCount keeps its default; a non-numeric value throws.
                apiResponse.headers()["x-total-count"]?.let {
                    apiResponse.body()!!.xTotalCount = it.toInt()
                }
                // The list is delivered only after xTotalCount has been set, so the listener sees
                // the total from the header.
                callback.onAppointmentList(apiResponse.body()!!)
            } else {
                callback.onError(apiResponse.body()!!.mobile_msg)
            }
        }
    }
}
