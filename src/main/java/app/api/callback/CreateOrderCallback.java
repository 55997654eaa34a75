/*
 * Delivers the whole CreateOrderResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.CreateOrderResponse;

public interface CreateOrderCallback {
    void onOrderCreated(CreateOrderResponse response);
    void onError(String message);
}
