package app.ui.bookslot;

import app.mvp.base.BaseView;
import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem;

import g.f.e.o_2;

import java.util.ArrayList;

import s.t_2;

/**
 * Slot results reach the view either as a typed list or through showSlotsResponse.
 */
public interface SlotsView extends BaseView {
    void showSlotList(ArrayList<SlotsListItem> arrayList);

    void showSlotsResponse(t_2<o_2> apiResponse);
}
