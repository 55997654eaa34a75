/*
 * Has a no-argument loading signal, an error message method and a method receiving the whole
 * OnVerifyOTPresponse.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;

public interface OtpStatusCallback {
    void onOtpLoading();
    void onOtpError(String message);
    void onOtpVerifiedStatus(OnVerifyOTPresponse response);
}
