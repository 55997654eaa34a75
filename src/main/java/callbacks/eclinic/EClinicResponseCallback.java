/*
 * Listener where success and cancellation each receive a response without data, and errors receive
 * a message string.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

public interface EClinicResponseCallback {
    void onSuccess(ResponseWithoutData response);

    void onCancelled(ResponseWithoutData response);

    void onError(String message);
}
