/*
 * Delivers doctor listings to a DoctorListCallback. The total count from the x-total-count header
 * is copied onto the body before it is handed over.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse
import app.api.callback.DoctorListCallback
import app.network.callback.ApiCallback
import retrofit2.Response

class SelectDoctorListingCallback(private val listener: DoctorListCallback) :
    ApiCallback<SelectDoctorListingResponse>() {

    override fun showError(message: String) {
        // The base showError runs first, then the listener gets the same message.
        super.showError(message)
        listener.onError(message)
    }

    override fun handleSuccess(response: Response<SelectDoctorListingResponse>) {

        if (response.body()!!.status == 1) {

            // When present, the x-total-count header is copied onto body() as xTotalCount before
            // the listener receives it.
            val xtotal = response.headers().get("x-total-count")
            // For example, a header of "25" sets xTotalCount to 25; a non-numeric value throws
            // NumberFormatException, and nothing here catches it.
            if (xtotal != null) response.body()?.xTotalCount = xtotal.toInt()
            listener.onDoctorsLoaded(response.body()!!)

        } else {
            listener.onError(response.body()!!.mobile_msg)
        }
    }
}
