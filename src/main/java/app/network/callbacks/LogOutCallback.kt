package app.network.callbacks

import com.belravel.b2c.data.network.models.responses.GetLogOutResponse
import app.network.callback.ApiCallback
import retrofit2.Call
import retrofit2.Response

class LogOutCallback(private val listener: app.api.callback.LogOutCallback) :
    ApiCallback<GetLogOutResponse>() {
    /**
     * Failures reach onError as the throwable's text. Success passes body() to onLogOutSuccess
     * whatever its status.
     */
    override fun onFailure(
        call: Call<GetLogOutResponse>,
        throwable: Throwable
    ) {
        listener.onError(throwable.toString())
    }

    override fun handleSuccess(response: Response<GetLogOutResponse>) {
        listener.onLogOutSuccess(response.body()!!)
    }
}
