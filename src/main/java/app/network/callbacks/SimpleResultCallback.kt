/*
 * Reports a body-only reply to a popup callback. Status 1 calls onSuccess, and other statuses send
 * mobile_msg to onError. Exceptions thrown from onSuccess are reported to onError as their text.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.utils.DebugLog
import retrofit2.Call
import retrofit2.Response

class SimpleResultCallback(
    private val popupCallback: callbacks.popup.ResponseWithoutDataCallback
) : ApiCallback<ResponseWithoutData>() {

    override fun handleSuccess(response: Response<ResponseWithoutData>) {
        if (response.body()!!.status == 1) {
            try {
                popupCallback.onSuccess(response.body()!!)
            } catch (e: Exception) {
                DebugLog.log(e.toString())
                popupCallback.onError(e.toString())
            }
        } else popupCallback.onError(response.body()!!.mobile_msg)
    }

    /**
     * Overriding onFailure here means a call failure reaches popupCallback as
     * throwable.toString(), which includes the exception class name before its message.
     */
    override fun onFailure(call: Call<ResponseWithoutData>, throwable: Throwable) {
        throwable.let {
            popupCallback.onError(throwable.toString())
        }
    }
}
