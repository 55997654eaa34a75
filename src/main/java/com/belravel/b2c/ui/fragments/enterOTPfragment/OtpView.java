/*
 * Callbacks the OTP presenter uses to deliver results: one success method per flow, plus separate
 * error methods for the two BradaVelRepository flows, while the ApiRepository flows report errors
 * through the base view.
 */
package com.belravel.b2c.ui.fragments.enterOTPfragment;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;
import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse;

import app.mvp.base.BaseView;

public interface OtpView extends BaseView {

    void showSendOtpResult(sendOTPresponse response);

    void showVerifyOtpResult(OnVerifyOTPresponse response);

    void showFetchSuccess(String statusCode, String pinId);

    void showFetchError(String message);

    void showStatusResult(boolean status);

    void showStatusError(String message);
}
