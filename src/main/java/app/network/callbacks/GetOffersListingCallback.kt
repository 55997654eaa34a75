/*
 * Sends an offers-listing response to an OffersCallback: status 1 delivers the body, while other
 * statuses and error messages go to onError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.GetOffersListingResponse
import app.network.callback.ApiCallback
import app.api.callback.OffersCallback
import retrofit2.Response

class GetOffersListingCallback(private val callback: OffersCallback) :
    ApiCallback<GetOffersListingResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<GetOffersListingResponse>) {
        // A null body throws at !!, and this method has no catch.
        if (apiResponse.body()!!.status == 1) {
            callback.onOffersLoaded(apiResponse.body()!!)
        } else {
            callback.onError(apiResponse.body()!!.mobile_msg)
        }
    }
}
