/*
 * Carries one popup entry from a popup listing response, fixed in a final field and exposed
 * through a single getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.responses.PopupListingResponse;

public final class PopupHolder {
    private final PopupListingResponse.Data.Popup popup;

    public PopupHolder(PopupListingResponse.Data.Popup popup) {
        this.popup = popup;
    }

    public final PopupListingResponse.Data.Popup getPopup() {
        return popup;
    }
}
