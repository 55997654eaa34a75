/*
 * Delivers cities as an ArrayList of CityListingResponse.Data.City, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.CityListingResponse;

import java.util.ArrayList;

public interface CityListCallback {
    void onCitiesLoaded(ArrayList<CityListingResponse.Data.City> cities);

    void onError(String message);
}
