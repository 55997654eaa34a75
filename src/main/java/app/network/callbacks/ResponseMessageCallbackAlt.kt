/*
 * Maps a body-less reply to text for a ResultCallback in the same way as ResponseMessageCallback.
 * Status 1 sends mobile_msg to onSuccess, and any other status sends it to onError. Transport
 * errors also reach onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.ResultCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class ResponseMessageCallbackAlt(
    private val callback: ResultCallback
) : ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        val body = response.body()!!
        if (body.status == 1) {
            callback.onSuccess(body.mobile_msg)
        } else {
            callback.onError(body.mobile_msg)
        }
    }
}
