/*
 * Fetches one page of filtered orders through ApiRepository and forwards the result to an
 * OrdersView, following the same flow as OrdersPresenter. The request can come back through either
 * of two success branches: one carries orders with their PaginationHeader, the other carries order
 * statuses. Both success branches, and the error branch, hide the loading indicator before calling
 * the view.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders;

import com.belravel.b2c.data.network.models.responses.OrdersListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.api.callback.OrdersListListener;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.List;

public final class OrdersPagePresenter<V extends OrdersView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository = new ApiRepository();

    /**
     * Page, page size, search key and request id are all strings. They go to the repository
     * unchanged, after the callback.
     */
    public void loadOrders(String page, String pageSize, String searchKey, String requestId) {
        ((OrdersView) getMvpView()).showLoading();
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
