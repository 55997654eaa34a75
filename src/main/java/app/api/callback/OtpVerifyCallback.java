/*
 * Delivers the whole OnVerifyOTPresponse on verification, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;

public interface OtpVerifyCallback {
    void onOtpVerified(OnVerifyOTPresponse response);

    void onError(String message);
}
