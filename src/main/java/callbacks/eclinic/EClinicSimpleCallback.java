/*
 * Listener with one success path taking a response without data and one error path.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

public interface EClinicSimpleCallback {
    void onSuccess(ResponseWithoutData response);

    void onError(String message);
}
