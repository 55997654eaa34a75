/*
 * Screen contract receiving refer-and-earn data, or an error message through its own showError.
 */
package com.belravel.b2c.ui.fragments.shareApp;

import com.belravel.b2c.data.network.models.responses.ReferAndEarnResponse;

import app.mvp.base.BaseView;

public interface ShareAppView extends BaseView {
    void showReferAndEarn(ReferAndEarnResponse.Data data);

    void showError(String message);
}
