/*
 * Routes an OTP verification reply to an OtpVerifyCallback by HTTP code. A 200 with status 1 sends
 * the whole response to onOtpVerified, and a 200 with another status sends mobile_msg to onError.
 * A 401 reports a fixed auth message, and other codes report the error body.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.OtpVerifyCallback
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import retrofit2.Response

class OtpVerificationCallback(
    private val callback: OtpVerifyCallback
): ApiCallback<OnVerifyOTPresponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<OnVerifyOTPresponse>) {
        when{
            response.code()==200->{
                // A 200 with no body returns without any listener call.
                if (response.body()==null) return

                if (response.body()!!.status== 1){
                    callback.onOtpVerified(response.body()!!)
                } else {
                    callback.onError(response.body()!!.mobile_msg)
                }
            }
            response.code()==401->{
                callback.onError("Auth Fail")
            }
            else->{
                callback.onError(response.errorBody()!!.toString())
            }

        }
    }
}
