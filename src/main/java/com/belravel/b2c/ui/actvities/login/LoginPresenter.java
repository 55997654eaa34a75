/*
 * Drives the login screen's OTP flow in two steps: sendOtp and then verifyOtp. Each one shows the
 * loading indicator, makes one ApiRepository call, and hides the indicator in every callback
 * before passing the outcome to a LoginView method. After a successful verification, the user data
 * and token are stored in FastSave under the keys "user_data" and "token", and only then is the
 * view told that login succeeded. The callbacks call methods on whatever getMvpView() returns when
 * the response arrives, so a view should be attached until then.
 */
package com.belravel.b2c.ui.actvities.login;

import app.api.callback.OtpStatusCallback;
import app.api.callback.TextActionCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;
import com.belravel.b2c.utils.DebugLog;

import com.appizona.yehiahd.fastsave.FastSave;

public final class LoginPresenter<V extends LoginView> extends BasePresenter<V> implements Presenter<V> {

    private final ApiRepository apiRepository;

    public LoginPresenter() {
        apiRepository = new ApiRepository();
    }

    public void sendOtp(String mobile) {
        ((LoginView) getMvpView()).showLoading();
        // fetchSupportTicket sends the OTP for this mobile number; its three callbacks map to
        // "sent", "no message" and "error" on the view.
        apiRepository.fetchSupportTicket(mobile, new TextActionCallback() {
            @Override
            public void onTextReceived(String message) {
                ((LoginView) getMvpView()).hideLoading();
                ((LoginView) getMvpView()).showOtpSent(message);
            }

            // Only clears the loader and shows nothing else.
            @Override
            public void onActionStarted() {
                ((LoginView) getMvpView()).hideLoading();
            }

            @Override
            public void onActionMessage(String message) {
                ((LoginView) getMvpView()).hideLoading();
                ((LoginView) getMvpView()).showErrorMessage(message);
            }
        });
    }

    public void verifyOtp(String mobile, String emailAddress) {
        ((LoginView) getMvpView()).showLoading();
        // fetchPaymentStatus performs the verification, taking the mobile number and the
        // emailAddress argument in that order.
        apiRepository.fetchPaymentStatus(mobile, emailAddress, new OtpStatusCallback() {
            @Override
            public void onOtpError(String message) {
                ((LoginView) getMvpView()).hideLoading();
                ((LoginView) getMvpView()).showOtpVerifyError(message);
            }

            @Override
            public void onOtpVerifiedStatus(OnVerifyOTPresponse presponse) {
                ((LoginView) getMvpView()).hideLoading();
                DebugLog.log("loginData = " + presponse.toString());
                // Both values are saved before showLoginSuccess, so any screen opened from that
                // call can already read the token.
                FastSave.getInstance().saveObject("user_data", presponse.getData().getUserdata());
                FastSave.getInstance().saveString("token", presponse.getData().getToken());
                ((LoginView) getMvpView()).showLoginSuccess();
            }

            // Only clears the loader, with no message to the user.
            @Override
            public void onOtpLoading() {
                ((LoginView) getMvpView()).hideLoading();
            }
        });
    }
}
