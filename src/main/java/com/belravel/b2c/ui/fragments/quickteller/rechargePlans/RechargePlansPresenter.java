/*
 * Loads two things for a recharge plan screen: the user's wallet and the payment items for a
 * chosen biller. fetchWalletData uses fetchOrderSummary with a three-outcome MyWalletCallback and
 * never touches the loading indicator. fetchRechargePlans wraps fetchQuickTellerBillerItems in
 * show and hide loading. The two calls are independent of each other, and the view must implement
 * RechargePlansView.
 */
package com.belravel.b2c.ui.fragments.quickteller.rechargePlans;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;
import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.Paymentitem;

import app.api.callback.MyWalletCallback;
import app.api.callback.RechargePlansCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.List;

public final class RechargePlansPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    private ApiRepository repository;

    public RechargePlansPresenter() {
        this.repository = new ApiRepository();
    }

    /**
     * The callback's loading notice is mapped to the view's showRetry, and on success only
     * getNairaDetails of the wallet data reaches the view; errors go to onError with no loading
     * state to clear.
     */
    public void fetchWalletData() {
        repository.fetchOrderSummary(new MyWalletCallback() {
            @Override
            public void onWalletLoading() {
                ((RechargePlansView) getMvpView()).showRetry();
            }

            @Override
            public void onWalletLoaded(MyWalletData myWalletData) {
                ((RechargePlansView) getMvpView()).showWallet(myWalletData.getNairaDetails());
            }

            @Override
            public void onWalletError(String message) {
                ((RechargePlansView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * billerId is passed straight through, and the wildcard list is handed to the view as
     * received.
     */
    public void fetchRechargePlans(String billerId) {
        ((RechargePlansView) getMvpView()).showLoading();
        repository.fetchQuickTellerBillerItems(billerId, new RechargePlansCallback() {
            @Override
            public void onRechargePlansLoaded(List<? extends Paymentitem> rechargePlans) {
                ((RechargePlansView) getMvpView()).hideLoading();
                ((RechargePlansView) getMvpView()).showRechargePlans(rechargePlans);
            }

            @Override
            public void onRechargePlanError(String message) {
                ((RechargePlansView) getMvpView()).hideLoading();
                ((RechargePlansView) getMvpView()).onError(message);

            }
        });
    }
}
