package com.belravel.b2c.ui.fragments.myProfile;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;

import app.mvp.base.BaseView;

/**
 * showUserData serves loads. showProfileUpdated carries no data; the new values are already in
 * FastSave.
 */
public interface MyProfileView extends BaseView {

    void showUserData(OnVerifyOTPresponse.Data.Userdata userData);

    void showProfileUpdated();
}
