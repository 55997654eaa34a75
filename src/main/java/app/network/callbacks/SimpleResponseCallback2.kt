/*
 * Passes the server text of a body-less reply to a TextMessageCallback. onMessageReceived gets
 * mobile_msg when the status is 1. onError gets mobile_msg for any other status, or the transport
 * error message.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.TextMessageCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class SimpleResponseCallback2(
    private val callback: TextMessageCallback
) : ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        val body = response.body()!!
        if (body.status == 1) {
            callback.onMessageReceived(body.mobile_msg)
        } else {
            callback.onError(body.mobile_msg)
        }
    }
}
