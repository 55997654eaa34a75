/*
 * Adds two slot results to BaseView: a parsed list of SlotsListItem and the raw Retrofit response
 * holding a Gson JsonObject.
 */
package app.ui.bookslot;

import app.mvp.base.BaseView;
import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Response;

public interface SlotsView extends BaseView {
    void showSlotList(ArrayList<SlotsListItem> arrayList);

    void showSlotsResponse(Response<JsonObject> apiResponse);
}
