/*
 * Delivers the nested Data of CartSummaryResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.CartSummaryResponse;

public interface CartSummaryCallback {
    void onCartSummaryLoaded(CartSummaryResponse.Data data);

    void onError(String message);
}
