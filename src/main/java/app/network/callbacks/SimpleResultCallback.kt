package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.utils.DebugLog
import s.d_2
import s.t_2

class SimpleResultCallback(
    private val popupCallback: callbacks.popup.ResponseWithoutDataCallback
) : ApiCallback<ResponseWithoutData>() {

    override fun handleSuccess(response: t_2<ResponseWithoutData>) {
        if (response.a()!!.status == 1) {
            // A throw from onSuccess is reported to the same popupCallback through onError.
            try {
                popupCallback.onSuccess(response.a()!!)
            } catch (e: Exception) {
                DebugLog.log(e.toString())
                popupCallback.onError(e.toString())
            }
        } else popupCallback.onError(response.a()!!.mobile_msg)
    }

    /**
     * The throwable's toString(), with its class name, goes to popupCallback.onError.
     */
    override fun a(call: d_2<ResponseWithoutData>, throwable: Throwable) {
        throwable.let {
            popupCallback.onError(throwable.toString())
        }
    }
}
