/*
 * Delivers the whole OnVerifyOTPresponse, or a plain message string through a separate method.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;

public interface OtpCallback {
    void onOtpResponse(OnVerifyOTPresponse response);
    void onOtpMessage(String message);


}
