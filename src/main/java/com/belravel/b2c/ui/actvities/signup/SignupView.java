/*
 * Screen callbacks for SignupPresenter's registration outcome.
 */
package com.belravel.b2c.ui.actvities.signup;

import app.mvp.base.BaseView;

public interface SignupView extends BaseView {
    void showRegistrationSuccess();
    void showRegistrationError(String errorMessage);
}
