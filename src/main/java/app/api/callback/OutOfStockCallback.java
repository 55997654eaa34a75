/*
 * Delivers the whole NotifyProductOutOfStockResponse for a notify request, or an error message
 * string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.NotifyProductOutOfStockResponse;

public interface OutOfStockCallback {
    void onNotifyRequested(NotifyProductOutOfStockResponse response);

    void onError(String message);
}
