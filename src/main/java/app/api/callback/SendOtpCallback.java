/*
 * Delivers the whole sendOTPresponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse;

public interface SendOtpCallback {
    void onOtpSent(sendOTPresponse response);

    void onError(String message);
}
