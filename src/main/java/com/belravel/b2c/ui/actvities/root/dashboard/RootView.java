/*
 * Dashboard callbacks that RootPresenter uses for constants, notification count, the FCM update
 * message and logout, plus shared error text.
 */
package com.belravel.b2c.ui.actvities.root.dashboard;

import com.belravel.b2c.data.network.models.responses.GetAppConstantResponse;
import com.belravel.b2c.data.network.models.responses.GetLogOutResponse;
import com.belravel.b2c.data.network.models.responses.NotificationCountResponse;

import app.mvp.base.BaseView;

public interface RootView extends BaseView {
    void onAppConstantsLoaded(GetAppConstantResponse.Data response);

    void onNotificationCountLoaded(NotificationCountResponse.Data response);

    /**
     * Receives the FCM token update message, not any Freshchat result.
     */
    void onFreshChatUpdated(String response);

    /**
     * Redeclares BaseView's onError, which every RootPresenter failure path calls.
     */
    @Override
    void onError(String error);

    void onLogoutSuccess(GetLogOutResponse response);
}
