/*
 * Updates and loads the user profile through ApiRepository for the profile screen. updateProfile
 * saves the returned user data and token in FastSave under the keys "user_data" and "token", and
 * only then notifies the view. loadProfile forwards the user data to the view without saving it.
 * On both paths, loading is hidden before any other view call.
 */
package com.belravel.b2c.ui.fragments.myProfile;

import com.belravel.b2c.data.network.models.other.other.ModelProfile;
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;

import app.api.callback.OtpDataCallback;
import app.api.callback.OtpVerifyCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The attached view must implement MyProfileView, since both methods cast the BaseView-bounded V
 * to it.
 */
public final class MyProfilePresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository;

    public MyProfilePresenter() {
        repository = new ApiRepository();
    }

    public void updateProfile(ModelProfile profile) {
        MyProfileView view = (MyProfileView) getMvpView();
        view.showLoading();

        repository.updateProfile(profile, new OtpVerifyCallback() {
            @Override
            public void onOtpVerified(OnVerifyOTPresponse response) {
                MyProfileView view = (MyProfileView) getMvpView();
                view.hideLoading();
                // Persist the refreshed user data and session token
                FastSave.getInstance().saveObject("user_data", response.getData().getUserdata());
                // This step requires the response to carry data, because getData() is dereferenced
                // for both saved values.
                FastSave.getInstance().saveString("token", response.getData().getToken());
                // The view is notified only after both values are saved, so it can read them back
                // from FastSave.
                view.showProfileUpdated();
            }

            @Override
            public void onError(String error) {
                MyProfileView view = (MyProfileView) getMvpView();
                view.hideLoading();
                view.onError(error);
            }
        });
    }

    public void loadProfile() {
        MyProfileView view = (MyProfileView) getMvpView();
        view.showLoading();

        // The data arrives as the data section of a verify-OTP response, and only its user data is
        // passed on.
        repository.fetchCartItems(new OtpDataCallback() {
            @Override
            public void onOtpDataLoaded(OnVerifyOTPresponse.Data data) {
                MyProfileView view = (MyProfileView) getMvpView();
                view.hideLoading();
                view.showUserData(data.getUserdata());
            }

            @Override
            public void onError(String error) {
                MyProfileView view = (MyProfileView) getMvpView();
                view.hideLoading();
                view.onError(error);
            }
        });
    }
}
