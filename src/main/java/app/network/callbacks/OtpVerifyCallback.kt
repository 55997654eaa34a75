/*
 * Passes OTP verification results to an OtpDataCallback. Status 1 sends data to onOtpDataLoaded. A
 * server mobile_msg, an exception thrown inside onOtpDataLoaded and showError text all end in
 * onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class OtpVerifyCallback(
    private val otpDataCallback: app.api.callback.OtpDataCallback
) : ApiCallback<OnVerifyOTPresponse>() {

    override fun handleSuccess(response: Response<OnVerifyOTPresponse>) {
        // Status 1 delivers data; any other status sends mobile_msg to the caller as an error.
        if (response.body()!!.status == 1) {
            // Catching here means a failure in the listener's own handling is reported back to
            // that same listener as the exception's text.
            try {
                otpDataCallback.onOtpDataLoaded(response.body()!!.data)
            } catch (e: Exception) {
                DebugLog.log(e.toString())
                otpDataCallback.onError(e.toString())
            }
        } else {
            otpDataCallback.onError(response.body()!!.mobile_msg)
        }
    }

    override fun showError(message: String) {
        otpDataCallback.onError(message)
    }
}
