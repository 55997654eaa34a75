/*
 * Carries the checkout payment steps between a PaymentMethodsView and ApiRepository. These steps
 * are listing payment methods for an order, creating an order in three ways, initiating a payment
 * and updating payment status. Each method calls showLoading and sends one request with an
 * anonymous callback. In every branch it calls hideLoading before passing the response or error
 * text to the view. Nothing here stores a created order or payment response. Any value a later
 * step needs from an earlier response must be placed in the later request by the caller.
 */
package com.belravel.b2c.ui.fragments.youthberry.paymentmethods;

import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod;
import com.belravel.b2c.data.network.models.requests.CreateOrderRequest;
import com.belravel.b2c.data.network.models.requests.IntiatePaymentRequest;
import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.CreateOrderVisitRequest;
import com.belravel.b2c.data.network.models.responses.CreateOrderResponse;
import com.belravel.b2c.data.network.models.responses.IntiatePaymentResponse;
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse;

import app.api.callback.CreateOrderCallback;
import app.api.callback.PaymentIntentCallback;
import app.api.callback.PaymentMethodsCallback;
import app.api.callback.UpdatePaymentCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

public final class PaymentMethodsPresenter<V extends PaymentMethodsView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository = new ApiRepository();

    /**
     * The CreateOrderVisitRequest is passed before the callback. Success is reported through the
     * same showOrderCreated used by createOrder and createOrderAndPay, so that view call alone
     * does not reveal which of the three produced it.
     */
    public void createVisitOrder(CreateOrderVisitRequest request) {
        ((PaymentMethodsView) getMvpView()).showLoading();
        repository.createVisitOrder(request, new CreateOrderCallback() {
            @Override
            public void onOrderCreated(CreateOrderResponse response) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).showOrderCreated(response);
            }

            @Override
            public void onError(String message) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Sends only orderId, after the callback. The ArrayList of ModelPaymentMethod is forwarded as
     * received, and an empty list still goes to showPaymentMethods.
     */
    public void loadPaymentMethods(String orderId) {
        ((PaymentMethodsView) getMvpView()).showLoading();
        repository.fetchOrderInvoice(new PaymentMethodsCallback() {
            @Override
            public void onPaymentMethodsLoaded(ArrayList<ModelPaymentMethod> paymentMethods) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).showPaymentMethods(paymentMethods);
            }

            @Override
            public void onError(String message) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).onError(message);
            }
        }, orderId);
    }

    /**
     * The IntiatePaymentRequest is sent after the callback, and the whole IntiatePaymentResponse
     * reaches showPaymentInitiated.
     */
    public void initiatePayment(IntiatePaymentRequest request) {
        ((PaymentMethodsView) getMvpView()).showLoading();
        repository.initiatePayment(new PaymentIntentCallback() {
            @Override
            public void onPaymentInitiated(IntiatePaymentResponse response) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).showPaymentInitiated(response);
            }

            @Override
            public void onError(String message) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).onError(message);
            }
        }, request);
    }

    /**
     * Sends the CreateOrderRequest through repository.createOrder, while createOrderAndPay sends
     * the same request type through placeOrder. Here the two differ only in that repository
     * method.
     */
    public void createOrder(CreateOrderRequest request) {
        ((PaymentMethodsView) getMvpView()).showLoading();
        repository.createOrder(new CreateOrderCallback() {
            @Override
            public void onOrderCreated(CreateOrderResponse response) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).showOrderCreated(response);
            }

            @Override
            public void onError(String message) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).onError(message);
            }
        }, request);
    }

    /**
     * Uses placeOrder. Success and error handling match createOrder line for line, ending in
     * showOrderCreated.
     */
    public void createOrderAndPay(CreateOrderRequest request) {
        ((PaymentMethodsView) getMvpView()).showLoading();
        repository.placeOrder(new CreateOrderCallback() {
            @Override
            public void onOrderCreated(CreateOrderResponse response) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).showOrderCreated(response);
            }

            @Override
            public void onError(String message) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).onError(message);
            }
        }, request);
    }

    public void updatePayment(UpdatePaymentRequest request) {
        ((PaymentMethodsView) getMvpView()).showLoading();
        // UpdatePaymentCallback has two result branches, each carrying an UpdatePaymentResponse.
        // onPaymentUpdated goes to showPaymentUpdated and onPaymentUpdateParsed goes to
        // showPaymentUpdateFailed. onError carries only a message string.
        repository.updatePaymentStatus(new UpdatePaymentCallback() {
            @Override
            public void onPaymentUpdated(UpdatePaymentResponse response) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).showPaymentUpdated(response);
            }

            // This branch routes to the failure method of the view while still passing the full
            // response model, so the view can read details from it.
            @Override
            public void onPaymentUpdateParsed(UpdatePaymentResponse responseModel) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).showPaymentUpdateFailed(responseModel);
            }

            @Override
            public void onError(String message) {
                ((PaymentMethodsView) getMvpView()).hideLoading();
                ((PaymentMethodsView) getMvpView()).onError(message);
            }
        }, request);
    }
}
