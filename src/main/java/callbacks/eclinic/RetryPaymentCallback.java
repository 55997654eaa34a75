/*
 * Listener that receives a retry payment response on success, or an error message.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.eClinic.RetryPaymentResponse;

public interface RetryPaymentCallback {
    void onRetryPayment(RetryPaymentResponse response);

    void onError(String message);
}
