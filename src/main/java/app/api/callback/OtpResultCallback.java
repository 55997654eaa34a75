/*
 * Delivers the whole OnVerifyOTPresponse as a result, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;

public interface OtpResultCallback {

    void onOtpResult(OnVerifyOTPresponse response);

    void onError(String message);
}
