/*
 * Screen contract for notifications: takes a page of entries with its pagination header, and the
 * text returned after an update, in addition to BaseView's loading and error methods.
 */
package com.belravel.b2c.ui.fragments.notifications;

import com.belravel.b2c.data.network.models.other.other.NotificationListingModel;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface NotificationsView extends BaseView {
    void showNotifications(ArrayList<NotificationListingModel.Data.Notification> notificationList, PaginationHeader paginationHeader);
    void showUpdateResult(String message);
}
