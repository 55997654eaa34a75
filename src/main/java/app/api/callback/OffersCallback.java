/*
 * Delivers the whole GetOffersListingResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.GetOffersListingResponse;

public interface OffersCallback {
    void onOffersLoaded(GetOffersListingResponse response);

    void onError(String message);
}
