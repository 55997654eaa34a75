/*
 * Drives a returns screen by sending three separate requests through one ApiRepository: bank
 * details, cancel reasons and the return submission itself. Each public method shows the loading
 * indicator on the attached view first. On either callback it hides the indicator before passing
 * the result or error message to the view. The attached view must implement ReturnView, because
 * every call casts getMvpView() to it.
 */
package com.belravel.b2c.ui.fragments.returns;

import com.belravel.b2c.data.network.models.requests.ReturnProductsRequest;
import com.belravel.b2c.data.network.models.responses.BankDetailsResponse;
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse;

import app.api.callback.BankDetailsCallback;
import app.api.callback.CancelReasonCallback;
import app.api.callback.ResultCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

public final class ReturnPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    /**
     * Created with the presenter and used by all three requests, so there is one repository per
     * presenter instance.
     */
    private final ApiRepository repository = new ApiRepository();

    /**
     * Bank details arrive through fetchDeliveryDetails, and the response object is handed to
     * showBankDetails as received.
     */
    public void getBankDetails() {
        ((ReturnView) getMvpView()).showLoading();
        repository.fetchDeliveryDetails(new BankDetailsCallback() {
            @Override
            public void onBankDetailsLoaded(BankDetailsResponse data) {
                ((ReturnView) getMvpView()).hideLoading();
                ((ReturnView) getMvpView()).showBankDetails(data);
            }

            @Override
            public void onError(String message) {
                ((ReturnView) getMvpView()).hideLoading();
                ((ReturnView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Both ids go unchanged to fetchLabReports, and the list of reasons reaches showCancelReasons
     * as received.
     */
    public void getCancelReasons(String orderId, String productId) {
        ((ReturnView) getMvpView()).showLoading();
        repository.fetchLabReports(orderId, productId, new CancelReasonCallback() {
            @Override
            public void onCancelReasonsLoaded(ArrayList<CancelOrderReasonResponse.Data> data) {
                ((ReturnView) getMvpView()).hideLoading();
                ((ReturnView) getMvpView()).showCancelReasons(data);
            }

            @Override
            public void onError(String message) {
                ((ReturnView) getMvpView()).hideLoading();
                ((ReturnView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * On success the server's message goes to the view's own onSuccess; on failure the message
     * goes to onError, which the view gets from BaseView.
     */
    public void returnProducts(ReturnProductsRequest productsRequest) {
        ((ReturnView) getMvpView()).showLoading();
        repository.returnProducts(productsRequest, new ResultCallback() {
            @Override
            public void onError(String message) {
                ((ReturnView) getMvpView()).hideLoading();
                ((ReturnView) getMvpView()).onError(message);
            }

            @Override
            public void onSuccess(String message) {
                ((ReturnView) getMvpView()).hideLoading();
                ((ReturnView) getMvpView()).onSuccess(message);
            }
        });
    }
}
