/*
 * Serves the root dashboard. It loads app constants and the notification count, updates the
 * Freshchat ID and FCM token, and logs out. Each of these is one ApiRepository call whose callback
 * forwards the result or error text to RootView. The class is raw-typed, so every callback casts
 * getMvpView() to RootView. Only logout hides a loading indicator, and nothing here shows one, so
 * the caller must show it before calling logout.
 */
package com.belravel.b2c.ui.actvities.root.dashboard;

import app.api.callback.AppConstantCallback;
import app.api.callback.LogOutCallback;
import app.api.callback.NotificationCountCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;
import com.belravel.b2c.data.network.models.requests.UpdateFCMRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.UpdateFreshChatIDRequest;
import com.belravel.b2c.data.network.models.responses.GetAppConstantResponse;
import com.belravel.b2c.data.network.models.responses.GetLogOutResponse;
import com.belravel.b2c.data.network.models.responses.NotificationCountResponse;

public final class RootPresenter extends BasePresenter implements Presenter {

    private final ApiRepository dataManager;

    public RootPresenter() {
        dataManager = new ApiRepository();
    }

    public void fetchAppConstants() {
        // fetchWalletBalance delivers the app constants data that is forwarded to the view.
        dataManager.fetchWalletBalance(new AppConstantCallback() {
            @Override
            public void onAppConstantsLoaded(GetAppConstantResponse.Data response) {
                ((RootView) getMvpView()).onAppConstantsLoaded(response);
            }

            @Override
            public void onError(String error) {
                ((RootView) getMvpView()).onError(error);
            }
        });
    }

    public void fetchNotificationCount() {
        // fetchMyOrders supplies the notification count data here.
        dataManager.fetchMyOrders(new NotificationCountCallback() {
            @Override
            public void onNotificationCountLoaded(NotificationCountResponse.Data data) {
                ((RootView) getMvpView()).onNotificationCountLoaded(data);
            }

            @Override
            public void onError(String error) {
                ((RootView) getMvpView()).onError(error);
            }
        });
    }

    /**
     * The result is only logged by FreshChatUpdateCallback and never reaches RootView.
     */
    public void updateFreshChatId(String value) {
        UpdateFreshChatIDRequest request = new UpdateFreshChatIDRequest();
        request.setFresh_chat_id(value);
        dataManager.updateFreshChatId(request, new FreshChatUpdateCallback());
    }

    public void updateFcmToken(UpdateFCMRequest request) {
        // A success message from the FCM token update goes to RootView.onFreshChatUpdated, the
        // only place that method is called here.
        dataManager.updateFcmToken(request, new FcmUpdateCallback() {
            @Override
            public void onFcmUpdated(String message) {
                ((RootView) getMvpView()).onFreshChatUpdated(message);
            }

            @Override
            public void onError(String error) {
                ((RootView) getMvpView()).onError(error);
            }
        });
    }

    /**
     * fetchUserSettings performs the logout. Both outcomes hide the loader, which must have been
     * shown before this call.
     */
    public void logout() {
        dataManager.fetchUserSettings(new LogOutCallback() {
            @Override
            public void onLogOutSuccess(GetLogOutResponse response) {
                ((RootView) getMvpView()).hideLoading();
                ((RootView) getMvpView()).onLogoutSuccess(response);
            }

            @Override
            public void onError(String error) {
                ((RootView) getMvpView()).hideLoading();
                ((RootView) getMvpView()).onError(error);
            }
        });
    }
}
