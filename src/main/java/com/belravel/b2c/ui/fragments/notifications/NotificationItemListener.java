/*
 * Callback fired with the single notification entry that was clicked.
 */
package com.belravel.b2c.ui.fragments.notifications;

import com.belravel.b2c.data.network.models.other.other.NotificationListingModel;

public interface NotificationItemListener {
    void onNotificationClicked(NotificationListingModel.Data.Notification notification);
}
