/*
 * Delivers the whole ResponseWithoutData on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

public interface ResponseWithoutDataCallback {
    void onResponseReceived(ResponseWithoutData response);

    void onError(String message);
}
