/*
 * Maps a response without data onto ResultCallback, sending mobile_msg to onSuccess when status is
 * 1 and to onError otherwise; errors raised by ApiCallback reach onError through showError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.ResultCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class SuccessMessageCallback(private val callback: ResultCallback) : ApiCallback<ResponseWithoutData>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        if (response.body()!!.status == 1)
            callback.onSuccess(response.body()!!.mobile_msg)
        else
            callback.onError(response.body()!!.mobile_msg)
    }

}
