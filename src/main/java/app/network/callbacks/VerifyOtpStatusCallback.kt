/*
 * Verifies an OTP for an OtpCallback that has a single message channel. Error text and a non-1
 * status's mobile_msg both arrive through onOtpMessage, while status 1 delivers the body to
 * onOtpResponse.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import app.network.callback.ApiCallback
import app.api.callback.OtpCallback
import retrofit2.Response

class VerifyOtpStatusCallback(private val callback: OtpCallback) :
    ApiCallback<OnVerifyOTPresponse>() {

    override fun showError(message: String) {
        callback.onOtpMessage(message)
    }

    override fun handleSuccess(apiResponse: Response<OnVerifyOTPresponse>) {
        // A null body throws at !!, with no catch here.
        if (apiResponse.body()!!.status == 1) {
            callback.onOtpResponse(apiResponse.body()!!)
        } else {
            callback.onOtpMessage(apiResponse.body()!!.mobile_msg)
        }
    }
}
