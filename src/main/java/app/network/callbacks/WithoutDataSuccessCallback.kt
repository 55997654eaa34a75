/*
 * Reduces a status-only reply to its mobile_msg text for a ResultCallback. Status 1 sends that
 * text to onSuccess and any other status sends it to onError. showError passes its message to
 * onError unchanged.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.ResultCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import retrofit2.Response

class WithoutDataSuccessCallback(private val callback: ResultCallback):
    ApiCallback<ResponseWithoutData>(){
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ResponseWithoutData>) {

        if (response.body()!!.status ==1){
            callback.onSuccess(response.body()!!.mobile_msg)
        } else {
            callback.onError(response.body()!!.mobile_msg)
        }
    }
}
