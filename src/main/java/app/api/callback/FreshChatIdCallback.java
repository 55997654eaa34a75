/*
 * Delivers the nested Data of GetFreshChatIdResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.GetFreshChatIdResponse;

public interface FreshChatIdCallback {
    void onFreshChatIdLoaded(GetFreshChatIdResponse.Data freshChatID);

    void onError(String message);
}
