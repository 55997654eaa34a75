/*
 * Event type created with a notification model argument and holding no fields.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.notification.NotificationModel;

public final class NotificationHolder {

    public NotificationHolder(NotificationModel value) {
    }
}
