/*
 * Receives two kinds of events for a single order in a list: selecting the order and acting on it.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders;

import com.belravel.b2c.data.network.models.responses.OrdersListResponse;

public interface OrderItemListener {
    void onOrderSelected(OrdersListResponse.Data.ModelOrder order);

    void onOrderAction(OrdersListResponse.Data.ModelOrder order);
}
