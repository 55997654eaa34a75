/*
 * Reports a cart edit to a SlotSelectCallback, which hears success through onSlotsEmpty and every
 * failure through onError. onResponse and onFailure are overridden without calling super, so the
 * base class routing does not run for raw responses here. handleSuccess repeats the same status
 * check as onResponse.
 */
package app.network.callbacks

import android.util.Log
import app.network.callback.ApiCallback
import app.api.callback.SlotSelectCallback
import com.belravel.b2c.data.network.models.responses.EditToCartResponse
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.DebugLog
import retrofit2.Call
import retrofit2.Response

class EditToCartCallback(private val callback: SlotSelectCallback) : ApiCallback<EditToCartResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<EditToCartResponse>) {
        try {
            if (response.body()!!.status == 1) {
                // Status 1 is reported as onSlotsEmpty, the only success signal this listener gets
                // here.
                callback.onSlotsEmpty()
            } else {
                callback.onError(response.body()!!.mobile_msg)
            }
        } catch (exp: Exception) {
            DebugLog.log(exp.toString())
            // Exceptions, such as a null body, reach the listener as their toString text rather
            // than as a server message.
            callback.onError(exp.toString())
        }
    }

    // Raw response: only HTTP 200 is read, other codes report the generic error
    override fun onResponse(call: Call<EditToCartResponse>, response: Response<EditToCartResponse>) {
        if (response.code() == 200) {
            try {
                if (response.body()!!.status == 1) {
                    callback.onSlotsEmpty()
                } else {
                    callback.onError(response.body()!!.mobile_msg)
                }
            } catch (exp: Exception) {
                DebugLog.log(exp.toString())
                callback.onError(exp.toString())
            }
        } else {
            callback.onError(AppUtils.SOMETHING_WENT_WRONG)
        }
    }

    // Request failure
    override fun onFailure(call: Call<EditToCartResponse>, t: Throwable) {
        // The throwable's toString text goes to the listener and is also written to the Android
        // log under the tag addtocart.
        callback.onError(t.toString())
        Log.e("addtocart", t.toString())
    }
}
