/*
 * Delivers the whole BankAccountDetailsResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse;

public interface BankAccountCallback {
    void onBankAccountLoaded(BankAccountDetailsResponse response);

    void onError(String message);
}
