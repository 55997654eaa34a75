/*
 * Runs the order-detail requests (cancel, cancel reasons, details and invoice) against one
 * ApiRepository and relays each outcome to an OrderDetailsView. Every method follows the same
 * order: showLoading, then the request with an anonymous callback, then hideLoading in either
 * branch before the result or error text reaches the view. The methods share nothing but the
 * repository, so none of them depends on another having run first.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails;

import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse;
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;

import app.api.callback.CancelReasonCallback;
import app.api.callback.LookupCallback;
import app.api.callback.OrderDetailsCallback;
import app.api.callback.StatusMessageCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

public final class OrderDetailsPresenter<V extends OrderDetailsView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository = new ApiRepository();

    /**
     * Sends orderId, reason and remark after the callback. The raw string from onLookupResult goes
     * to showCancelResult without any parsing here.
     */
    public void cancelOrder(String orderId, String reason, String remark) {
        ((OrderDetailsView) getMvpView()).showLoading();
        repository.cancelOrder(new LookupCallback() {
            @Override
            public void onLookupResult(String resultJson) {
                ((OrderDetailsView) getMvpView()).hideLoading();
                ((OrderDetailsView) getMvpView()).showCancelResult(resultJson);
            }

            @Override
            public void onError(String message) {
                ((OrderDetailsView) getMvpView()).hideLoading();
                ((OrderDetailsView) getMvpView()).onError(message);
            }
        }, orderId, reason, remark);
    }

    public void loadCancelReasons(String moduleId, String featureId) {
        ((OrderDetailsView) getMvpView()).showLoading();
        // Unlike the other three calls in this class, this one passes moduleId and featureId
        // before the callback. The reason list is forwarded as received.
        repository.fetchLabReports(moduleId, featureId, new CancelReasonCallback() {
            @Override
            public void onCancelReasonsLoaded(ArrayList<CancelOrderReasonResponse.Data> reasons) {
                ((OrderDetailsView) getMvpView()).hideLoading();
                ((OrderDetailsView) getMvpView()).showCancelReasons(reasons);
            }

            @Override
            public void onError(String message) {
                ((OrderDetailsView) getMvpView()).hideLoading();
                ((OrderDetailsView) getMvpView()).onError(message);
            }
        });
    }

    public void loadOrderDetails(String orderId) {
        ((OrderDetailsView) getMvpView()).showLoading();
        // Only orderId is sent. The whole OrderDetailsResponse, not an inner data object, reaches
        // showOrderDetails.
        repository.fetchOrderStatus(new OrderDetailsCallback() {
            @Override
            public void onOrderDetailsLoaded(OrderDetailsResponse response) {
                ((OrderDetailsView) getMvpView()).hideLoading();
                ((OrderDetailsView) getMvpView()).showOrderDetails(response);
            }

            @Override
            public void onError(String message) {
                ((OrderDetailsView) getMvpView()).hideLoading();
                ((OrderDetailsView) getMvpView()).onError(message);
            }
        }, orderId);
    }

    public void downloadInvoice(String orderId) {
        ((OrderDetailsView) getMvpView()).showLoading();
        // The invoice arrives as the message string of a StatusMessageCallback and is passed to
        // showInvoice unchanged.
        repository.reorderOrder(new StatusMessageCallback() {
            @Override
            public void onStatusMessage(String message) {
                ((OrderDetailsView) getMvpView()).hideLoading();
                ((OrderDetailsView) getMvpView()).showInvoice(message);
            }

            @Override
            public void onError(String message) {
                ((OrderDetailsView) getMvpView()).hideLoading();
                ((OrderDetailsView) getMvpView()).onError(message);
            }
        }, orderId);
    }
}
