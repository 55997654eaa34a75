/*
 * Drives the order-summary screen through ApiRepository: loadCartSummary fetches the cart summary
 * for a cluster, and cancelCoupons sends a CancelCouponsRequest. Both show loading first and hide
 * it in every callback branch. Only then do they pass the data, the success message or the error
 * text to an OrderSummaryView. The two calls share only the repository, so neither depends on the
 * other having run.
 */
package com.belravel.b2c.ui.fragments.youthberry.ordersummary;

import com.belravel.b2c.data.network.models.requests.CancelCouponsRequest;
import com.belravel.b2c.data.network.models.responses.CartSummaryResponse;

import app.api.callback.CartSummaryCallback;
import app.api.callback.ResultCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

public final class OrderSummaryPresenter<V extends OrderSummaryView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository = new ApiRepository();

    public void cancelCoupons(CancelCouponsRequest request) {
        ((OrderSummaryView) getMvpView()).showLoading();
        // The request object goes before the callback. The success message is shown through
        // showCouponCancelled.
        repository.cancelCoupon(request, new ResultCallback() {
            @Override
            public void onError(String message) {
                ((OrderSummaryView) getMvpView()).hideLoading();
                ((OrderSummaryView) getMvpView()).onError(message);
            }

            @Override
            public void onSuccess(String message) {
                ((OrderSummaryView) getMvpView()).hideLoading();
                ((OrderSummaryView) getMvpView()).showCouponCancelled(message);
            }
        });
    }

    public void loadCartSummary(String clusterId) {
        ((OrderSummaryView) getMvpView()).showLoading();
        // Only the data object, not the whole response, reaches showCartSummary. clusterId follows
        // the callback.
        repository.fetchVerifiedDocument(new CartSummaryCallback() {
            @Override
            public void onCartSummaryLoaded(CartSummaryResponse.Data data) {
                ((OrderSummaryView) getMvpView()).hideLoading();
                ((OrderSummaryView) getMvpView()).showCartSummary(data);
            }

            @Override
            public void onError(String message) {
                ((OrderSummaryView) getMvpView()).hideLoading();
                ((OrderSummaryView) getMvpView()).onError(message);
            }
        }, clusterId);
    }
}
