/*
 * Delivers the whole OrderDetailsResponse; the success method may throw the checked
 * ParseException, so callers must catch or declare it.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;

import java.text.ParseException;

public interface OrderDetailsCallback {
    void onOrderDetailsLoaded(OrderDetailsResponse response) throws ParseException;

    void onError(String message);
}
