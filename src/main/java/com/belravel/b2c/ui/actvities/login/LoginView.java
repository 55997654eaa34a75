/*
 * Screen callbacks that LoginPresenter uses to report OTP sending and verification results.
 */
package com.belravel.b2c.ui.actvities.login;

import app.mvp.base.BaseView;

public interface LoginView extends BaseView {
    void showOtpSent(String message);
    void showErrorMessage(String message);
    void showOtpVerifyError(String errorMessage);
    void showLoginSuccess();
}
