/*
 * Implements Retrofit's Callback directly rather than extending ApiCallback, so it branches on the
 * HTTP code itself. It maps each outcome it handles onto a TextActionCallback.
 */
package app.network.callbacks

import app.api.callback.TextActionCallback
import com.belravel.b2c.data.network.models.other.forgotPassword.ForgotPasswordResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordCallback(private val callback: TextActionCallback) :
    Callback<ForgotPasswordResponse> {

    override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
        // Transport or conversion failures reach the listener as text, and toString() stands in
        // when localizedMessage is null.
        callback.onTextReceived(t.localizedMessage ?: t.toString())
    }

    override fun onResponse(
        call: Call<ForgotPasswordResponse>,
        response: Response<ForgotPasswordResponse>
    ) {

        // Only 200 and 401 are handled, and other codes produce no callback. A 200 with a null
        // body also produces no callback.
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if (response.body()!!.status == 1) {
                        callback.onActionMessage(response.body()!!.mobile_msg)
                    } else {
                        callback.onTextReceived(response.body()!!.mobile_msg)
                    }
                }
            }
            // A 401 calls onActionStarted without any message.
            401 -> callback.onActionStarted()
        }
    }

}
