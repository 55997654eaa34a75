package app.api.callback;

import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem;

import java.util.ArrayList;

/**
 * onSlotsUpdated takes an s.t_2 body, while onSlotsLoaded takes a slot list.
 */
public interface SlotsCallback {
    void onSlotsLoaded(ArrayList<SlotsListItem> slotsList);

    void onSlotsUpdated(s.t_2<g.f.e.o_2> body);

    void onError(String message);
}
