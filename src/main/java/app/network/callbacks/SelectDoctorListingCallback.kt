package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse
import app.api.callback.DoctorListCallback
import app.network.callback.ApiCallback
import s.t_2

class SelectDoctorListingCallback(private val listener: DoctorListCallback) :
    ApiCallback<SelectDoctorListingResponse>() {

    /**
     * The base showError runs before the listener is told.
     */
    override fun showError(message: String) {
        super.showError(message)
        listener.onError(message)
    }

    override fun handleSuccess(response: t_2<SelectDoctorListingResponse>) {

        if (response.a()!!.status == 1) {

            // The x-total-count header is copied onto a() as xTotalCount before the listener
            // receives it.
            val xtotal = response.e().c("x-total-count")
            response.a()?.xTotalCount = xtotal?.toInt()!!
            listener.onDoctorsLoaded(response.a()!!)

        } else {
            listener.onError(response.a()!!.mobile_msg)
        }
    }
}
