/*
 * Delivers the whole MyPrescriptionsResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.MyPrescriptionsResponse;

public interface PrescriptionsCallback {
    void onPrescriptionsLoaded(MyPrescriptionsResponse response);

    void onError(String message);
}
