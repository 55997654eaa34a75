/*
 * Listener that receives the loaded list of zone data entries, or an error message.
 */
package callbacks.family;

import com.belravel.b2c.data.network.models.responses.ZoneListingResponse;

import java.util.ArrayList;

public interface ZoneListingCallback {
    void onZonesLoaded(ArrayList<ZoneListingResponse.Data> zones);

    void onError(String message);
}
