/*
 * Reports an address add: the full AddNewAddressResponse on success, or an error or message
 * string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse;

public interface AddAddressCallback {
    void onAddressAdded(AddNewAddressResponse response);

    void onError(String error);

    void showMessage(String message);


}
