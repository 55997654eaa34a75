/*
 * Delivers payment methods as an ArrayList of ModelPaymentMethod, or an error string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod;

import java.util.ArrayList;

public interface PaymentMethodsCallback {
    void onPaymentMethodsLoaded(ArrayList<ModelPaymentMethod> list);

    void onError(String error);
}
