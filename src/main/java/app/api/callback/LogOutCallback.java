/*
 * Delivers the whole GetLogOutResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.GetLogOutResponse;

public interface LogOutCallback {
    void onLogOutSuccess(GetLogOutResponse getLogOutResponse);

    void onError(String message);
}
