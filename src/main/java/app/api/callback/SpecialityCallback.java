/*
 * Delivers the whole DoctorSpecialityListResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse;

public interface SpecialityCallback {
    void onSpecialitiesLoaded(DoctorSpecialityListResponse response);

    void onError(String message);
}
