/*
 * Implements Retrofit's Callback directly, without ApiCallback, and maps each OTP verification
 * response onto an OtpStatusCallback by HTTP code. Every outcome ends in one listener call, except
 * a 200 with a null body, which calls nothing.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import app.api.callback.OtpStatusCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtpVerifyResultCallback(private val callback: OtpStatusCallback) :
    Callback<OnVerifyOTPresponse> {

    /**
     * The throwable is dropped, and the listener gets a fixed text instead.
     */
    override fun onFailure(call: Call<OnVerifyOTPresponse>, throwable: Throwable) {
        callback.onOtpError("Something went wrong")
    }

    override fun onResponse(
        call: Call<OnVerifyOTPresponse>,
        apiResponse: Response<OnVerifyOTPresponse>
    ) {
        // Codes are checked here because no base class filters them. A 200 reads the body, a 401
        // calls onOtpLoading, and any other code, such as 500, gives the fixed error text.
        when (apiResponse.code()) {
            200 -> {

                if (apiResponse.body() != null) {
                    if (apiResponse.body()!!.status == 1) {
                        callback.onOtpVerifiedStatus(apiResponse.body()!!)
                    } else {
                        callback.onOtpError(apiResponse.body()!!.mobile_msg)
                    }
                }
            }
            401 -> {
                callback.onOtpLoading()
            }
            else -> {
                callback.onOtpError("Something went wrong")
            }
        }
    }
}
