/*
 * Turns a ResponseWithoutData into a user-facing message for an AddAddressCallback. On status 1,
 * mobile_msg is shown through showMessage. On any other status it goes to onError, as do error
 * messages.
 */
package app.network.callbacks

import app.api.callback.AddAddressCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class SimpleResponseCallback3(private val callback: AddAddressCallback) :
    ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        if (response.body()!!.status == 1)
            callback.showMessage(response.body()!!.mobile_msg)
        else {
            val message = response.body()!!.mobile_msg
            callback.onError(message)
        }
    }

}
