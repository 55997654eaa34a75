/*
 * Delivers only the nested Data of OnVerifyOTPresponse, or an error string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;

public interface OtpDataCallback {
    void onOtpDataLoaded(OnVerifyOTPresponse.Data data);
    void onError(String error);
}
