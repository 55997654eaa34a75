/*
 * Routes a doctor speciality list reply to a SpecialityCallback. Status 1 gives the whole response
 * to onSpecialitiesLoaded and any other status gives mobile_msg to onError. showError runs the
 * base handler before it notifies the listener.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.SpecialityCallback
import com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse
import retrofit2.Response

class DoctorSpecialityCallback(
    private val callback: SpecialityCallback
) : ApiCallback<DoctorSpecialityListResponse>() {

    override fun showError(message: String) {
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<DoctorSpecialityListResponse>) {
        response.headers()["x-total-count"]

        if (response.body()!!.status ==1){
            callback.onSpecialitiesLoaded(response.body()!!)
        }else{
            callback.onError(response.body()!!.mobile_msg)
        }
    }
}
