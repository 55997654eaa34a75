/*
 * Delivers relations as an ArrayList of RelationList, with separate loading-start and
 * error-message methods.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.relationlist.RelationList;

import java.util.ArrayList;

public interface RelationListCallback {
    void onRelationsLoaded(ArrayList<RelationList> list);
    void onRelationsLoading();
    void onError(String message);
}
