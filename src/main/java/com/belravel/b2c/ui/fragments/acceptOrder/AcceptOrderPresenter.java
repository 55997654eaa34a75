/*
 * Runs order actions for the accept-order screen: accepting, status updates, rescheduling, cancel
 * reasons, order details and test updates. Each method shows the loader and makes one
 * ApiRepository call. Every callback hides the loader before passing the message or data to a
 * matching AcceptOrderView method, and errors go to onError. Argument order varies between
 * repository calls: some take the callback first and others last, so each call must follow its own
 * signature.
 */
package com.belravel.b2c.ui.fragments.acceptOrder;

import app.api.callback.CancelReasonCallback;
import app.api.callback.LookupCallback;
import app.api.callback.OrderDetailsCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;
import app.network.listeners.diagnostic.DiagnosticMessageCallback;
import com.belravel.b2c.data.network.models.requests.AcceptOrderProductRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.UpdateOrderTestRequest;
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse;
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;

import java.text.ParseException;
import java.util.ArrayList;

public final class AcceptOrderPresenter<V extends AcceptOrderView> extends BasePresenter<V> implements Presenter<V> {

    private final ApiRepository dataManager;

    public AcceptOrderPresenter() {
        dataManager = new ApiRepository();
    }

    public void acceptOrder(AcceptOrderProductRequest request) {
        ((AcceptOrderView) getMvpView()).showLoading();
        // acceptOrderProduct takes the callback before the request.
        dataManager.acceptOrderProduct(new OrderAcceptCallback() {
            @Override
            public void onOrderAccepted(String message) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).showOrderAccepted(message);
            }

            @Override
            public void onError(String error) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).onError(error);
            }
        }, request);
    }

    public void updateOrderStatus(String type, String reason, String orderId) {
        ((AcceptOrderView) getMvpView()).showLoading();
        // cancelOrder takes the callback first, then type, reason and orderId in that order. The
        // result string is shown with showOrderStatusUpdated.
        dataManager.cancelOrder(new LookupCallback() {
            @Override
            public void onLookupResult(String result) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).showOrderStatusUpdated(result);
            }

            @Override
            public void onError(String error) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).onError(error);
            }
        }, type, reason, orderId);
    }

    public void rescheduleOrder(String type, String date, String reason) {
        ((AcceptOrderView) getMvpView()).showLoading();
        // editProductQuantityInOrder handles the reschedule. The repository decides which of the
        // three callbacks fires, and each outcome has its own view method.
        dataManager.editProductQuantityInOrder(new OrderActionCallback() {
            @Override
            public void onRescheduled(String message) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).showRescheduled(message);
            }

            @Override
            public void onCancelled(String message) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).showCancelled(message);
            }

            @Override
            public void onError(String error) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).onError(error);
            }
        }, type, date, reason);
    }

    public void fetchCancelReasons(String type, String orderId) {
        ((AcceptOrderView) getMvpView()).showLoading();
        // fetchLabReports supplies the cancel reasons for this type and orderId, and the list is
        // passed to the view unchanged.
        dataManager.fetchLabReports(type, orderId, new CancelReasonCallback() {
            @Override
            public void onCancelReasonsLoaded(ArrayList<CancelOrderReasonResponse.Data> response) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).showCancelReasons(response);
            }

            @Override
            public void onError(String error) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).onError(error);
            }
        });
    }

    public void fetchOrderDetails(String orderId) {
        ((AcceptOrderView) getMvpView()).showLoading();
        // onOrderDetailsLoaded declares ParseException because showOrderDetails may throw it. The
        // exception propagates to whoever invokes the callback, after hideLoading has already run.
        dataManager.fetchOrderStatus(new OrderDetailsCallback() {
            @Override
            public void onOrderDetailsLoaded(OrderDetailsResponse response) throws ParseException {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).showOrderDetails(response);
            }

            @Override
            public void onError(String error) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).onError(error);
            }
        }, orderId);
    }

    public void updateOrderTest(UpdateOrderTestRequest request) {
        ((AcceptOrderView) getMvpView()).showLoading();
        // DiagnosticMessageCallback has three outcomes: error goes to onError, success to
        // showTestUpdated, and a notice to showTestUpdateFailed.
        dataManager.updateOrderTest(request, new DiagnosticMessageCallback() {
            @Override
            public void onError(String message) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).onError(message);
            }

            @Override
            public void onSuccessMessage(String message) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).showTestUpdated(message);
            }

            // A notice is reported as a failed test update, kept separate from the generic onError
            // path.
            @Override
            public void onNotice(String message) {
                ((AcceptOrderView) getMvpView()).hideLoading();
                ((AcceptOrderView) getMvpView()).showTestUpdateFailed(message);
            }
        });
    }

}
