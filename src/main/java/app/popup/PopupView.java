/*
 * Adds popup results to BaseView: listing data, a no-argument update signal, and separate load and
 * update errors.
 */
package app.popup;

import app.mvp.base.BaseView;
import com.belravel.b2c.data.network.models.responses.PopupListingResponse;

public interface PopupView extends BaseView {
    void showUpdateError(String str);

    void showLoadError(String str);

    void showPopups(PopupListingResponse.Data data);

    void onStatusUpdated();
}
