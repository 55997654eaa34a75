package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.GetLogOutResponse
import app.network.callback.ApiCallback
import s.d_2
import s.t_2

class LogOutCallback(private val listener: app.api.callback.LogOutCallback) :
    ApiCallback<GetLogOutResponse>() {
    /**
     * Failures reach onError as the throwable's text. Success passes a() to onLogOutSuccess
     * whatever its status.
     */
    override fun a(
        call: d_2<GetLogOutResponse>,
        throwable: Throwable
    ) {
        listener.onError(throwable.toString())
    }

    override fun handleSuccess(response: t_2<GetLogOutResponse>) {
        listener.onLogOutSuccess(response.a()!!)
    }
}
