/*
 * Pairs a type string with a tapped notification for the event's handler. Both fields are set once
 * in the constructor, and the getters return them without null checks.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.NotificationListingModel;

/**
 * A tapped notification and its type ("" when the list has no type).
 */
public final class NotificationClickEvent {
    private final String type;
    private final NotificationListingModel.Data.Notification notification;

    public NotificationClickEvent(String type, NotificationListingModel.Data.Notification notification) {
        this.type = type;
        this.notification = notification;
    }

    public String getType() {
        return type;
    }

    public NotificationListingModel.Data.Notification getNotification() {
        return notification;
    }
}
