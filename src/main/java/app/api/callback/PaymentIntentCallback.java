/*
 * Delivers the whole IntiatePaymentResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.IntiatePaymentResponse;

public interface PaymentIntentCallback {
    void onPaymentInitiated(IntiatePaymentResponse response);

    void onError(String message);
}
