/*
 * Listener that receives a response without data on success, or an error message string.
 */
package callbacks.popup;

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

public interface ResponseWithoutDataCallback {
    void onSuccess(ResponseWithoutData response);

    void onError(String message);
}
