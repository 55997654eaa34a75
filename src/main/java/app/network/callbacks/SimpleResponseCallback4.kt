package app.network.callbacks

import callbacks.appointment.BookingResponseCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class SimpleResponseCallback4(private val listener: BookingResponseCallback) : ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) = listener.onError(message)

    /**
     * Status 1 passes the whole body() value to onBookingSuccess. Any other status sends only its
     * mobile_msg to onError.
     */
    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        if (response.body()!!.status == 1) {
            listener.onBookingSuccess(response.body()!!)
        } else {
            listener.onError(response.body()!!.mobile_msg)
        }
    }
}
