/*
 * Delivers the whole SelectDoctorListingResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse;

public interface DoctorListCallback {
    void onDoctorsLoaded(SelectDoctorListingResponse response);

    void onError(String message);
}
