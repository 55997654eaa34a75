package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class OtpVerifyCallback(
    private val otpDataCallback: app.api.callback.OtpDataCallback
) : ApiCallback<OnVerifyOTPresponse>() {

    override fun handleSuccess(response: Response<OnVerifyOTPresponse>) {
        // Only status 1 is handled; any other status fires no callback, so the caller gets neither
        // data nor an error.
        if (response.body()!!.status == 1) {
            try {
                otpDataCallback.onOtpDataLoaded(response.body()!!.data)
            } catch (e: Exception) {
                // A throw from onOtpDataLoaded becomes onError.
                DebugLog.log(e.toString())
                otpDataCallback.onError(e.toString())
            }
        }
    }

    override fun showError(message: String) {
        otpDataCallback.onError(message)
    }
}
