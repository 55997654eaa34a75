/*
 * Listener that receives the data part of a popup listing response, or an error message.
 */
package callbacks.popup;

import com.belravel.b2c.data.network.models.responses.PopupListingResponse;

public interface PopupListingCallback {
    void onPopupsLoaded(PopupListingResponse.Data data);

    void onError(String message);
}
