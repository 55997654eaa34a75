/*
 * Passes the fresh chat ID update result on. A status of 1 passes the whole body to
 * onFreshChatUpdated, a transport failure sends the throwable's text to onError, and any other
 * status produces no callback.
 */
package app.network.callbacks

import app.api.callback.FreshChatCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.UpdateFreshChatIDResponse
import retrofit2.Call
import retrofit2.Response

class FreshChatIdCallback2(
    private val callback: FreshChatCallback
) : ApiCallback<UpdateFreshChatIDResponse>() {

    override fun onFailure(call: Call<UpdateFreshChatIDResponse>, t: Throwable) {
        callback.onError(t.toString())
    }

    override fun handleSuccess(response: Response<UpdateFreshChatIDResponse>) {

        if (response.body()!!.status == 1) {
            callback.onFreshChatUpdated(response.body()!!)
        }

    }
}
