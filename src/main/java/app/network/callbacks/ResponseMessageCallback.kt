/*
 * Reduces a body-less reply to text for a ResultCallback. The server's mobile_msg goes to
 * onSuccess when the status is 1 and to onError otherwise. Transport error messages also go to
 * onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.ResultCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class ResponseMessageCallback(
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
