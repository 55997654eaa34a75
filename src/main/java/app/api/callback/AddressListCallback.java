/*
 * Delivers a loaded address list as an ArrayList of AddressListingResponse.Address items, or an
 * error message.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse;

import java.util.ArrayList;

public interface AddressListCallback {
    void onAddressesLoaded(ArrayList<AddressListingResponse.Address> addresses);

    void onError(String message);
}
