/*
 * Reuses the AddNewAddressResponse type for an address update, or delivers an error message
 * string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse;

public interface UpdateAddressCallback {
    void onAddressUpdated(AddNewAddressResponse response);

    void onError(String message);
}
