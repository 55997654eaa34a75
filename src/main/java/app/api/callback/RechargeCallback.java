/*
 * Delivers the whole QuickTellerRechargeResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeResponse;

public interface RechargeCallback {
    void onRechargeSuccess(QuickTellerRechargeResponse response);

    void onError(String message);
}
