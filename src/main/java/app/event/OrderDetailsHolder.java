/*
 * Carries one whole order details response, assigned in the constructor and returned as the same
 * reference by its getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;

public final class OrderDetailsHolder {
    private OrderDetailsResponse orderDetails;

    public OrderDetailsHolder(OrderDetailsResponse details) {
        this.orderDetails = details;
    }

    public final OrderDetailsResponse getOrderDetails() {
        return orderDetails;
    }
}
