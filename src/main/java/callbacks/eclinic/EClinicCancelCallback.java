/*
 * Listener where cancel and reschedule successes each receive a response without data, and errors
 * receive a message.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

public interface EClinicCancelCallback {
    void onCancelSuccess(ResponseWithoutData response);

    void onError(String message);

    void onRescheduleSuccess(ResponseWithoutData response);
}
