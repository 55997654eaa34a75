/*
 * Fetches refer-and-earn data through the repository's fetchNotifications and forwards the loaded
 * data or the error message straight to the view. It shows no loading indicator. Because V is
 * bound to ShareAppView, it calls the view without a cast.
 */
package com.belravel.b2c.ui.fragments.shareApp;

import com.belravel.b2c.data.network.models.responses.ReferAndEarnResponse;

import app.api.callback.ReferEarnCallback;
import app.mvp.base.BasePresenter;
import app.network.callbacks.ApiRepository;

public final class ShareAppPresenter<V extends ShareAppView> extends BasePresenter<V> implements ShareAppPresenterContract<V> {

    private final ApiRepository repository = new ApiRepository();

    @Override
    public void getReferAndEarn() {
        repository.fetchNotifications(new ReferEarnCallback() {
            @Override
            public void onReferDataLoaded(ReferAndEarnResponse.Data data) {
                getMvpView().showReferAndEarn(data);
            }

            @Override
            public void onError(String message) {
                getMvpView().showError(message);
            }
        });
    }
}
