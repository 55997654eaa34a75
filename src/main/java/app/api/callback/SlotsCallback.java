package app.api.callback;

import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem;

import java.util.ArrayList;

/**
 * onSlotsUpdated takes a retrofit2.Response body, while onSlotsLoaded takes a slot list.
 */
public interface SlotsCallback {
    void onSlotsLoaded(ArrayList<SlotsListItem> slotsList);

    void onSlotsUpdated(retrofit2.Response<com.google.gson.JsonObject> body);

    void onError(String message);
}
