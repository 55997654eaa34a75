/*
 * Turns a status-only response into one of two StatusCallback calls, both carrying the server's
 * mobile_msg.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import app.network.callback.ApiCallback
import app.api.callback.StatusCallback
import retrofit2.Response

class ResponseWithoutDataCallback(private val callback: StatusCallback) :
    ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<ResponseWithoutData>) {
        // Status 1 sends mobile_msg to onSuccess, so the success path also carries server text. A
        // null body throws at !!.
        if (apiResponse.body()!!.status == 1) {
            callback.onSuccess(apiResponse.body()!!.mobile_msg)
        } else {
            callback.onError(apiResponse.body()!!.mobile_msg)
        }
    }
}
