/*
 * Delivers the data of a GetFreshChatIdResponse on status 1, and the server's mobile_msg through
 * onError otherwise.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.GetFreshChatIdResponse
import retrofit2.Call
import retrofit2.Response

class FreshChatIdCallback(private val callback: app.api.callback.FreshChatIdCallback) :
    ApiCallback<GetFreshChatIdResponse>() {


    /**
     * Overrides the base class's onFailure, so a transport failure reaches the listener as the
     * throwable's toString() text.
     */
    override fun onFailure(call: Call<GetFreshChatIdResponse>, t: Throwable) {
        callback.onError(t.toString())
    }

    override fun handleSuccess(response: Response<GetFreshChatIdResponse>) {

        if (response.body()!!.status == 1)
            callback.onFreshChatIdLoaded(response.body()!!.data)
        else
            callback.onError(response.body()!!.mobile_msg)

    }
}
