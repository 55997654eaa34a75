/*
 * Routes a doctor date-and-time slot reply to a slot listener and logs every error message under
 * the "slot" tag. On HTTP 200, status 1 delivers the data field to onSlotDataLoaded and other
 * statuses send mobile_msg to onError. Non-200 codes hand the whole body to onSlotsLoaded.
 */
package app.network.callbacks

import android.util.Log
import app.network.callback.ApiCallback
import callbacks.appointment.DoctorSlotCallback as DoctorSlotListener
import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class DoctorSlotCallback(
    private val callback: DoctorSlotListener
) : ApiCallback<DoctorDateTimeSlotResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
        Log.e("slot", message)
    }

    override fun handleSuccess(response: Response<DoctorDateTimeSlotResponse>) {
        // The body is read once so that both branches below share the same possibly null value.
        val data: DoctorDateTimeSlotResponse? = response.body()
        if (response.code() == 200) {
            try {
                if (data != null && data.status == 1) {
                    callback.onSlotDataLoaded(data.data)
                } else {
                    // A null body reaches this branch and the !! throws. The catch only logs it,
                    // so the listener gets no call.
                    callback.onError(data?.mobile_msg!!)
                }
            } catch (e: Exception) {
                DebugLog.log(e.toString())
            }
        } else {
            // Non-200 responses pass the body to onSlotsLoaded; when it is null, the exception
            // becomes a generic onError message.
            try {

                callback.onSlotsLoaded(data!!)
            } catch (E: NullPointerException) {
                DebugLog.log(E.toString())
                callback.onError("Something went wrong!")
            }

        }
    }
}
