/*
 * Maps a response without data onto StatusMessageCallback: status 1 sends mobile_msg to
 * onStatusMessage, any other status sends it to onError, and ApiCallback failures reach onError
 * through showError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.StatusMessageCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class ResponseWithMessageCallback(private val callback: StatusMessageCallback) :
    ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        if (response.body()!!.status == 1) {
            callback.onStatusMessage(response.body()!!.mobile_msg)
        } else {
            callback.onError(response.body()!!.mobile_msg)
        }
    }

}
