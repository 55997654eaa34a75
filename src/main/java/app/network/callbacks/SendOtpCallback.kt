/*
 * Reports the outcome of a send-OTP request to its listener. Failures inside the handler are
 * routed back through showError, so every error, whatever its source, reaches onError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse
import com.belravel.b2c.utils.DebugLog
import app.network.callback.ApiCallback
import app.api.callback.SendOtpCallback as SendOtpListener
import retrofit2.Response

class SendOtpCallback(private val callback: SendOtpListener) :
    ApiCallback<sendOTPresponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(apiResponse: Response<sendOTPresponse>) {
        try {
            // Here status is compared with the string "1": status "1" calls onOtpSent, while "0"
            // or "01" sends mobile_msg to onError.
            if (apiResponse.body()!!.status == "1") {
                callback.onOtpSent(apiResponse.body()!!)
            } else {
                callback.onError(apiResponse.body()!!.mobile_msg)
            }
        } catch (ex: Exception) {
            DebugLog.log(ex.toString())
            // A null body, or an exception from the listener, is logged and reported with the
            // exception message, or with its toString when the message is null.
            showError(ex.message ?: ex.toString())
        }
    }
}
