/*
 * Registers a user. register shows the loader, sends the RegistrationRequest through
 * ApiRepository, and hides the loader on both outcomes. A plain message is treated as a failure
 * and shown as a registration error. A full response stores the user data and token in FastSave
 * under "user_data" and "token", the same keys LoginPresenter writes, and then reports success.
 */
package com.belravel.b2c.ui.actvities.signup;

import app.api.callback.OtpCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;
import com.belravel.b2c.data.network.models.requests.RegistrationRequest;
import com.belravel.b2c.utils.DebugLog;

import com.appizona.yehiahd.fastsave.FastSave;

public final class SignupPresenter<V extends SignupView> extends BasePresenter<V> implements Presenter<V> {

    private final ApiRepository apiRepository;

    public SignupPresenter() {
        apiRepository = new ApiRepository();
    }

    public void register(RegistrationRequest request) {
        ((SignupView) getMvpView()).showLoading();
        apiRepository.registerUser(request, new OtpCallback() {
            @Override
            public void onOtpMessage(String message) {
                ((SignupView) getMvpView()).hideLoading();
                ((SignupView) getMvpView()).showRegistrationError(message);
            }

            @Override
            public void onOtpResponse(OnVerifyOTPresponse presponse) {
                ((SignupView) getMvpView()).hideLoading();
                DebugLog.log("registerData = " + presponse.toString());
                // Saved before showRegistrationSuccess, so the session already exists when the
                // view reacts.
                FastSave.getInstance().saveObject("user_data", presponse.getData().getUserdata());
                FastSave.getInstance().saveString("token", presponse.getData().getToken());
                ((SignupView) getMvpView()).showRegistrationSuccess();
            }
        });
    }
}
