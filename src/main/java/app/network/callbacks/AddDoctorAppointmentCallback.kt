/*
 * Passes the result of an add-appointment request to an AppointmentCallback. Error messages go to
 * onError and are also logged with Log.e, while response bodies are routed by their HTTP code.
 */
package app.network.callbacks

import android.util.Log
import com.belravel.b2c.data.network.models.responses.AddDoctorAppointmentResponse
import com.belravel.b2c.utils.DebugLog
import app.network.callback.ApiCallback
import callbacks.appointment.AppointmentCallback
import retrofit2.Response

class AddDoctorAppointmentCallback(private val callback: AppointmentCallback) :
    ApiCallback<AddDoctorAppointmentResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
        Log.e("city", message)
    }

    override fun handleSuccess(apiResponse: Response<AddDoctorAppointmentResponse>) {
        // A 200 code calls onAppointmentUpdated, and any other code reaching here calls
        // onAppointmentAdded. A null body throws at !!. The 200 branch catches any exception and
        // reports its text. The other branch catches only NullPointerException and reports a fixed
        // message.
        when (apiResponse.code()) {
            200 -> try {
                callback.onAppointmentUpdated(apiResponse.body()!!)
            } catch (ex: Exception) {
                DebugLog.log(ex.toString())
                callback.onError("$ex")
            }
            else -> try {
                callback.onAppointmentAdded(apiResponse.body()!!)
            } catch (ex: NullPointerException) {
                DebugLog.log(ex.toString())
                callback.onError("Something went wrong!")
            }
        }
    }
}
