/*
 * Delivers a List of Paymentitem or its subtypes, or a message string through a plan-specific
 * error method.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.Paymentitem;

import java.util.List;

public interface RechargePlansCallback {
    void onRechargePlansLoaded(List<? extends Paymentitem> paymentitems);
    void onRechargePlanError(String s);
}
