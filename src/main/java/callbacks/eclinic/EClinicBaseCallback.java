/*
 * Listener with two methods taking a base response and an error path carrying a message.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.common.BaseResponse;

public interface EClinicBaseCallback {
    void onBaseSuccess(BaseResponse response);

    void onError(String message);

    void onBaseResult(BaseResponse response);
}
