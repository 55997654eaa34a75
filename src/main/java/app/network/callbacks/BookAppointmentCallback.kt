/*
 * Forwards an e-clinic booking reply to a BookEClinicCallback. Transport errors go to onError. A
 * received body is passed whole to onBookingConfirmed when its status is 1, and to
 * onBookingUpdated otherwise.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.eClinic.BookEClinicDoctorAppointmentResponse
import callbacks.eclinic.BookEClinicCallback
import retrofit2.Response

class BookAppointmentCallback(
    private val callback: BookEClinicCallback
) : ApiCallback<BookEClinicDoctorAppointmentResponse>() {

    override fun showError(message: String) {
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<BookEClinicDoctorAppointmentResponse>) {
        val body = response.body()!!
        // A status other than 1 is not treated as an error here, and the body is still passed on.
        if (body.status == 1) {
            callback.onBookingConfirmed(body)
        } else {
            callback.onBookingUpdated(body)
        }
    }
}
