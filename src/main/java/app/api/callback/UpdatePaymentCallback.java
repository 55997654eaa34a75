/*
 * Two success methods take an UpdatePaymentResponse; only onPaymentUpdateParsed may throw the
 * checked ParseException, so its callers must catch or declare it.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse;

import java.text.ParseException;

public interface UpdatePaymentCallback {
    void onPaymentUpdated(UpdatePaymentResponse response);

    void onPaymentUpdateParsed(UpdatePaymentResponse response) throws ParseException;

    void onError(String message);


}
