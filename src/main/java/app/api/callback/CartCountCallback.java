/*
 * Delivers CartCountReponse.CartData on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.other.CartCountReponse;

public interface CartCountCallback {
    void onCartCountLoaded(CartCountReponse.CartData data);

    void onError(String message);
}
