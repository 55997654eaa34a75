/*
 * Single-method listener that receives a whole order details response; it has no error path.
 */
package callbacks.order;

import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;

public interface OrderDetailsCallback {
    void onOrderDetails(OrderDetailsResponse response);
}
