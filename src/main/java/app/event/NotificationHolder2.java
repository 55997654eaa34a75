/*
 * Holds one notification listing entry given to the constructor. The field has no setter, so
 * getNotification returns that same reference for the object's life.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.NotificationListingModel;

public final class NotificationHolder2 {
    private NotificationListingModel.Data.Notification notification;

    public NotificationHolder2(String title, NotificationListingModel.Data.Notification notification) {
        this.notification = notification;
    }

    public final NotificationListingModel.Data.Notification getNotification() {
        return this.notification;
    }
}
