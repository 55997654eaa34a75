/*
 * Listener for payment outcomes; success and failure each receive a response without data, and
 * other errors receive a message.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

public interface EClinicActionCallback {
    void onPaymentSuccess(ResponseWithoutData response);

    void onPaymentFailure(ResponseWithoutData response);

    void onError(String message);
}
