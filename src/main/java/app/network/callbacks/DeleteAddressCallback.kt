/*
 * Handles an address deletion as a plain Retrofit Callback and reports to a SingleValueCallback. A
 * transport failure and any non-200 code both give the generic SOMETHING_WENT_WRONG text, while a
 * 200 body passes its mobile_msg on by status.
 */
package app.network.callbacks

import app.api.callback.SingleValueCallback
import com.belravel.b2c.data.network.models.responses.DeleteAddressResponse
import com.belravel.b2c.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteAddressCallback(private val callback: SingleValueCallback) :
    Callback<DeleteAddressResponse> {
    override fun onFailure(call: Call<DeleteAddressResponse>, t: Throwable) {
        callback.onError(AppUtils.SOMETHING_WENT_WRONG)
    }

    // Raw response: only HTTP 200 is read, other codes report the generic error
    override fun onResponse(call: Call<DeleteAddressResponse>, response: Response<DeleteAddressResponse>) {
        if (response.code() == 200) {
            // Status 1 is success and goes to onValueReceived; other values pass the server
            // message to onError.
            if (response.body()!!.status == 1) {
                callback.onValueReceived(response.body()!!.mobile_msg)
            } else {
                callback.onError(response.body()!!.mobile_msg)
            }
        } else {
            callback.onError(AppUtils.SOMETHING_WENT_WRONG)
        }
    }
}
