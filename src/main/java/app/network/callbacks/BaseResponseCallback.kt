/*
 * Turns a BaseResponse into a single text value for a ValueCallback. mobile_msg goes to
 * onValueReceived on status 1 and to onError otherwise.
 */
package app.network.callbacks

import app.api.callback.ValueCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.common.BaseResponse
import retrofit2.Response

class BaseResponseCallback(private val callback: ValueCallback) :
    ApiCallback<BaseResponse>(){

    override fun showError(message: String) {
        // The inherited error handling runs first and the listener is notified after it, so every
        // reported error gets both.
        super.showError(message)
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<BaseResponse>) {
        if (response.body()!!.status == 1) {
            callback.onValueReceived(response.body()!!.mobile_msg)
        } else {
            callback.onError(response.body()!!.mobile_msg)
        }
    }
}
