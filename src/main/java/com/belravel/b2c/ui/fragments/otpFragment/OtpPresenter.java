/*
 * Requests an OTP for a payment: sendOtp shows loading, passes the amount, source number and
 * payment code to the repository, and on reply hides loading and forwards either the response or
 * the error to the view.
 */
package com.belravel.b2c.ui.fragments.otpFragment;

import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse;

import app.api.callback.SendOtpCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

/**
 * V is bounded by OtpView here, unlike the presenters in this package set that accept any
 * BaseView.
 */
public final class OtpPresenter<V extends OtpView> extends BasePresenter<V> implements Presenter<V> {

    private ApiRepository repository;

    public OtpPresenter() {
        this.repository = new ApiRepository();
    }

    /**
     * All three values are strings passed through as given; the callback is the last argument in
     * the repository call.
     */
    public void sendOtp(String amount, String sourceNumber, String paymentCode) {
        ((OtpView) getMvpView()).showLoading();
        repository.getOTPResponse(amount
                , sourceNumber
                , paymentCode
                , new SendOtpCallback() {
                    @Override
                    public void onOtpSent(sendOTPresponse response) {
                        ((OtpView) getMvpView()).hideLoading();
                        ((OtpView) getMvpView()).onOtpSent(response);
                    }

                    @Override
                    public void onError(String message) {
                        ((OtpView) getMvpView()).hideLoading();
                        ((OtpView) getMvpView()).onError(message);
                    }
                });
    }
}
