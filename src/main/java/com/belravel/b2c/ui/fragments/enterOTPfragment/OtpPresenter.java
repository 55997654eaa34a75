/*
 * Drives the OTP screen by starting one of four network requests and routing each result back to
 * the attached OtpView. Each public method shows the loading indicator, then hands an anonymous
 * callback to a repository. Each callback hides the indicator before passing its outcome to a
 * separate view method. sendOtp and verifyOtp go through ApiRepository and deliver typed response
 * objects. fetchAuthDetails and checkOtpStatus go through BradaVelRepository and deliver plain
 * strings or a boolean. The presenter holds no per-request state, only the two repositories built
 * in its constructor.
 */
package com.belravel.b2c.ui.fragments.enterOTPfragment;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;
import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse;
import com.belravel.b2c.data.network.models.responses.VerifyOtpResponses;

import app.api.callback.OtpResultCallback;
import app.api.callback.SendOtpCallback;
import app.bradavel.BradaVelRepository;
import app.bradavel.ValidationCallback;
import app.bradavel.ValidationView;
import app.mvp.base.BasePresenter;
import app.network.callbacks.ApiRepository;

/**
 * Presenter for the OTP screen. It runs two separate flows: send and verify go through
 * ApiRepository, and verification request and pin check go through BradaVelRepository.
 */
public final class OtpPresenter<V extends OtpView> extends BasePresenter<V> {

    /**
     * Both repositories are created once per presenter and shared by every request it starts.
     */
    private ApiRepository repository;
    private BradaVelRepository apiService;

    public OtpPresenter() {
        this.repository = new ApiRepository();
        this.apiService = new BradaVelRepository();
    }

    public void sendOtp(String extension, String isdcode, String phone) {
        // showLoading is called on the view before the request is sent, so a view must already be
        // attached or this call throws NullPointerException.
        OtpView view = (OtpView) getMvpView();
        view.showLoading();
        repository.getOTPResponse(extension, isdcode, phone, new SendOtpCallback() {
            @Override
            public void onOtpSent(sendOTPresponse response) {
                // The callbacks fetch the view again instead of reusing the outer reference, so
                // the result goes to whichever view the presenter holds when the response arrives.
                OtpView view = (OtpView) getMvpView();
                view.hideLoading();
                view.showSendOtpResult(response);
            }

            @Override
            public void onError(String message) {
                OtpView view = (OtpView) getMvpView();
                view.hideLoading();
                // Failures in both ApiRepository flows go to onError from the base view, because
                // OtpView declares no error method for them.
                view.onError(message);
            }
        });
    }

    public void verifyOtp(VerifyOtpResponses otpRequest) {
        OtpView view = (OtpView) getMvpView();
        view.showLoading();
        repository.verifyOtp(otpRequest, new OtpResultCallback() {
            @Override
            public void onOtpResult(OnVerifyOTPresponse response) {
                OtpView view = (OtpView) getMvpView();
                view.hideLoading();
                view.showVerifyOtpResult(response);
            }

            @Override
            public void onError(String message) {
                OtpView view = (OtpView) getMvpView();
                view.hideLoading();
                view.onError(message);
            }
        });
    }

    public void fetchAuthDetails(String number) {
        OtpView view = (OtpView) getMvpView();
        view.showLoading();
        // The two fixed arguments "cli" and "android" are sent with every request; only the number
        // changes between calls.
        apiService.requestVerification(number, "cli", "android", new ValidationCallback() {
            @Override
            public void onResponse(String statusCode, String pinId) {
                OtpView view = (OtpView) getMvpView();
                view.hideLoading();
                // statusCode and pinId are forwarded exactly as received; nothing here checks them
                // or keeps them.
                view.showFetchSuccess(statusCode, pinId);
            }

            @Override
            public void onFailure(String message) {
                OtpView view = (OtpView) getMvpView();
                view.hideLoading();
                view.showFetchError(message);
            }
        });
    }

    public void checkOtpStatus(String otp) {
        OtpView view = (OtpView) getMvpView();
        view.showLoading();
        // ValidationView serves as the callback here: its showProgress boolean is treated as the
        // verification result and passed to showStatusResult, and showMessage is treated as the
        // failure path.
        apiService.verifyPin(otp, new ValidationView() {
            @Override
            public void showProgress(boolean status) {
                OtpView view = (OtpView) getMvpView();
                view.hideLoading();
                view.showStatusResult(status);
            }

            @Override
            public void showMessage(String message) {
                OtpView view = (OtpView) getMvpView();
                view.hideLoading();
                view.showStatusError(message);
            }
        });
    }
}
