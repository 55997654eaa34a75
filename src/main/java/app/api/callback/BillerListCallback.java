/*
 * Delivers a List of Biller or its subtypes, or a plain message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.Biller;

import java.util.List;

public interface BillerListCallback {
    void onBillersLoaded(List<? extends Biller> data);
    void onBillerMessage(String s);
}
