/*
 * Loads a page of notifications and sends notification updates for a notifications screen. Both
 * methods show loading on the view, call the shared repository, and in the callback hide loading
 * before passing on either the result or the error message. The attached view must implement
 * NotificationsView, because each call casts getMvpView to it.
 */
package com.belravel.b2c.ui.fragments.notifications;

import com.belravel.b2c.data.network.models.other.other.NotificationListingModel;
import com.belravel.b2c.data.network.models.requests.NotificationUpdateRequest;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.api.callback.NotificationListListener;
import app.api.callback.TextMessageCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

/**
 * Declared with raw BasePresenter and Presenter types, so getMvpView gives an unchecked type and
 * every call site casts it.
 */
public final class NotificationsPresenter extends BasePresenter implements Presenter {

    private final ApiRepository repository;

    public NotificationsPresenter() {
        this.repository = new ApiRepository();
    }

    /**
     * The paging values are strings passed through unchanged, after the listener, in the order
     * pageNumber, pageSize, type; the pagination header from the reply reaches the view together
     * with the list.
     */
    public void fetchNotifications(String pageNumber, String pageSize, String type){
        ((NotificationsView) getMvpView()).showLoading();
        repository.fetchBillPayments(new NotificationListListener() {
            @Override
            public void onNotificationList(ArrayList<NotificationListingModel.Data.Notification> notificationList, PaginationHeader paginationHeader) {
                ((NotificationsView) getMvpView()).hideLoading();
                ((NotificationsView) getMvpView()).showNotifications(notificationList, paginationHeader);
            }

            @Override
            public void onError(String message) {
                ((NotificationsView) getMvpView()).hideLoading();
                ((NotificationsView) getMvpView()).onError(message);
            }
        }, pageNumber, pageSize, type);
    }

    /**
     * showUpdateResult receives the server's text message, not the updated notification.
     */
    public void updateNotification(NotificationUpdateRequest request){
        ((NotificationsView) getMvpView()).showLoading();
        repository.updateNotification(request, new TextMessageCallback() {
            @Override
            public void onMessageReceived(String message) {
                ((NotificationsView) getMvpView()).hideLoading();
                ((NotificationsView) getMvpView()).showUpdateResult(message);
            }

            @Override
            public void onError(String message) {
                ((NotificationsView) getMvpView()).hideLoading();
                ((NotificationsView) getMvpView()).onError(message);
            }
        });
    }
}
