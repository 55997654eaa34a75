/*
 * View contract for an orders list. It takes either a page of orders together with its
 * PaginationHeader, or the list of available order statuses.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders;

import com.belravel.b2c.data.network.models.responses.OrdersListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.mvp.base.BaseView;

import java.util.List;

public interface OrdersView extends BaseView {
    void showOrders(List<OrdersListResponse.Data.ModelOrder> orders, PaginationHeader paginationHeader);

    void showOrderStatuses(List<OrdersListResponse.Data.OrderStatus> statuses);
}
