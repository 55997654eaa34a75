/*
 * Receives the OTP send response after a successful request.
 */
package com.belravel.b2c.ui.fragments.otpFragment;

import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse;

import app.mvp.base.BaseView;

public interface OtpView extends BaseView {
    void onOtpSent(sendOTPresponse sendOTPresponse);
}
