/*
 * Delivers the whole GetDiscountCouponsListResponse, not only its data, or an error message
 * string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.GetDiscountCouponsListResponse;

public interface DiscountCouponsCallback {
    void onCouponsLoaded(GetDiscountCouponsListResponse response);

    void onError(String message);
}
