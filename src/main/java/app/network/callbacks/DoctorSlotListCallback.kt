/*
 * Forwards an e-clinic doctor slot reply to its listener, and on failure runs the base showError
 * before onError. Both outcomes hand over the whole response: status 1 goes to
 * onDoctorSlotsRefreshed and any other status goes to onDoctorSlots, so a non-1 status never
 * reaches onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import callbacks.eclinic.EClinicDoctorSlotCallback
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse
import retrofit2.Response

class DoctorSlotListCallback(
    private val callback: EClinicDoctorSlotCallback
) : ApiCallback<GetDoctorSlotResponse>() {
    override fun showError(message: String) {
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<GetDoctorSlotResponse>) {
        if (response.body()!!.status ==1){
            callback.onDoctorSlotsRefreshed(response.body()!!)
        } else {
            callback.onDoctorSlots(response.body()!!)
        }
    }
}
