/*
 * Delivers cancel reasons as an ArrayList of CancelOrderReasonResponse.Data, or an error message
 * string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse;

import java.util.ArrayList;

public interface CancelReasonCallback {
    void onCancelReasonsLoaded(ArrayList<CancelOrderReasonResponse.Data> reasons);

    void onError(String message);
}
