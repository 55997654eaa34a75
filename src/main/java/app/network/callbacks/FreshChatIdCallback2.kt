package app.network.callbacks

import app.api.callback.FreshChatCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.UpdateFreshChatIDResponse
import s.d_2
import s.t_2

class FreshChatIdCallback2(
    private val callback: FreshChatCallback
) : ApiCallback<UpdateFreshChatIDResponse>() {

    override fun a(call: d_2<UpdateFreshChatIDResponse>, t: Throwable) {
        callback.onError(t.toString())
    }

    /**
     * Only status 1 reaches the listener. Any other status produces no callback at all.
     */
    override fun handleSuccess(response: t_2<UpdateFreshChatIDResponse>) {

        if (response.a()!!.status == 1) {
            callback.onFreshChatUpdated(response.a()!!)
        }

    }
}
