/*
 * Sends an add-address response to an UpdateAddressCallback: status 1 delivers the body, and any
 * other status reports mobile_msg through onError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse
import com.belravel.b2c.utils.DebugLog
import app.network.callback.ApiCallback
import app.api.callback.UpdateAddressCallback
import retrofit2.Response

class AddNewAddressCallback(private val callback: UpdateAddressCallback) :
    ApiCallback<AddNewAddressResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<AddNewAddressResponse>) {
        try {
            if (apiResponse.body()!!.status == 1) {
                callback.onAddressUpdated(apiResponse.body()!!)
            } else {
                callback.onError(apiResponse.body()!!.mobile_msg)
            }
        } catch (ex: Exception) {
            DebugLog.log(ex.message)
        }
    }
}
