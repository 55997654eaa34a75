/*
 * Delivers the nested Data of NotificationCountResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.NotificationCountResponse;

public interface NotificationCountCallback {
    void onNotificationCountLoaded(NotificationCountResponse.Data data);

    void onError(String message);
}
