package app.network.callbacks

import app.api.callback.SingleValueCallback
import com.belravel.b2c.data.network.models.responses.DeleteAddressResponse
import com.belravel.b2c.utils.AppUtils
import s.d_2
import s.f_2
import s.t_2

/**
 * Works on the raw response instead of ApiCallback, so it does its own code check.
 */
class DeleteAddressCallback(private val callback: SingleValueCallback) :
    f_2<DeleteAddressResponse> {
    override fun a(call: d_2<DeleteAddressResponse>, t: Throwable) {

    }

    // Raw response: only HTTP 200 is read, other codes report the generic error
    override fun b(call: d_2<DeleteAddressResponse>, response: t_2<DeleteAddressResponse>) {
        if (response.b() == 200) {
            // Within a 200 response, status 1 passes mobile_msg as the value. Otherwise mobile_msg
            // becomes the error.
            if (response.a()!!.status == 1) {
                callback.onValueReceived(response.a()!!.mobile_msg)
            } else {
                callback.onError(response.a()!!.mobile_msg)
            }
        } else {
            callback.onError(AppUtils.SOMETHING_WENT_WRONG)
        }
    }
}
