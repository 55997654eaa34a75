/*
 * Delivers the whole UpdateFreshChatIDResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.UpdateFreshChatIDResponse;

public interface FreshChatCallback {
    void onFreshChatUpdated(UpdateFreshChatIDResponse response);

    void onError(String message);
}
