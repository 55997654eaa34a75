/*
 * Delivers the nested Data of CartListingResponse rather than the whole response, or an error
 * message.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.CartListingResponse;

public interface CartCallback {

    void onCartLoaded(CartListingResponse.Data data);

    void onError(String message);
}
