/*
 * Loads a page of orders matching a search key through ApiRepository and passes the outcome to an
 * OrdersView. showLoading runs first. The listener then answers through one of three branches:
 * onOrdersList for orders plus their PaginationHeader, onOrderStatusList for the status list, or
 * onError. Each branch calls hideLoading before the matching view method.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders;

import com.belravel.b2c.data.network.models.responses.OrdersListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.api.callback.OrdersListListener;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.List;

public final class OrdersPresenter<V extends OrdersView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository = new ApiRepository();

    public void loadOrders(String page, String pageSize, String searchKey, String requestId) {
        ((OrdersView) getMvpView()).showLoading();
        // No paging arithmetic or validation happens here. page and pageSize are passed as the
        // strings received, after the callback.
        repository.fetchFilteredOrders(new OrdersListListener() {
            @Override
            public void onOrdersList(List<OrdersListResponse.Data.ModelOrder> orders, PaginationHeader paginationHeader) {
                ((OrdersView) getMvpView()).hideLoading();
                ((OrdersView) getMvpView()).showOrders(orders, paginationHeader);
            }

            @Override
            public void onOrderStatusList(List<OrdersListResponse.Data.OrderStatus> orderStatuses) {
                ((OrdersView) getMvpView()).hideLoading();
                ((OrdersView) getMvpView()).showOrderStatuses(orderStatuses);
            }

            @Override
            public void onError(String message) {
                ((OrdersView) getMvpView()).hideLoading();
                ((OrdersView) getMvpView()).onError(message);
            }
        }, page, pageSize, searchKey, requestId);
    }
}
