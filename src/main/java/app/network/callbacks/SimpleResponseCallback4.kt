package app.network.callbacks

import callbacks.appointment.BookingResponseCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import s.t_2

class SimpleResponseCallback4(private val listener: BookingResponseCallback) : ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) = listener.onError(message)

    /**
     * Status 1 passes the whole a() value to onBookingSuccess. Any other status sends only its
     * mobile_msg to onError.
     */
    override fun handleSuccess(response: t_2<ResponseWithoutData>) {
        if (response.a()!!.status == 1) {
            listener.onBookingSuccess(response.a()!!)
        } else {
            listener.onError(response.a()!!.mobile_msg)
        }
    }
}
