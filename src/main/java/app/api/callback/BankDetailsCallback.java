/*
 * Delivers the whole BankDetailsResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.BankDetailsResponse;

public interface BankDetailsCallback {
    void onBankDetailsLoaded(BankDetailsResponse response);

    void onError(String message);
}
