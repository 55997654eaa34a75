/*
 * Passes an OTP verification response to an OtpResultCallback: status 1 calls onOtpResult, and
 * other statuses and error messages go to onError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import app.network.callback.ApiCallback
import app.api.callback.OtpResultCallback
import retrofit2.Response

class VerifyOtpCallback(private val callback: OtpResultCallback) :
    ApiCallback<OnVerifyOTPresponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<OnVerifyOTPresponse>) {
        // A null body throws at !!, and this method has no catch.
        if (apiResponse.body()!!.status == 1) {
            callback.onOtpResult(apiResponse.body()!!)
        } else {
            callback.onError(apiResponse.body()!!.mobile_msg)
        }
    }
}
