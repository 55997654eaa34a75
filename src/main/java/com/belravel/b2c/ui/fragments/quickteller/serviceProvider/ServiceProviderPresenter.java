/*
 * Loads the wallet and the billers of one category for a service provider screen. fetchWalletData
 * asks fetchOrderSummary for wallet data and passes only its naira details to the view, without a
 * loading indicator. fetchBillers shows loading, requests the billers for an integer category id,
 * and hides loading on either outcome. The view must implement ServiceProviderView.
 */
package com.belravel.b2c.ui.fragments.quickteller.serviceProvider;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;
import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.Biller;

import app.api.callback.BillerListCallback;
import app.api.callback.MyWalletCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.List;

public final class ServiceProviderPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    private ApiRepository repository;

    public ServiceProviderPresenter() {
        this.repository = new ApiRepository();
    }

    /**
     * A loading notice from the callback becomes showRetry on the view, and errors go to onError
     * with no loading state to clear.
     */
    public void fetchWalletData() {
        repository.fetchOrderSummary(new MyWalletCallback() {
            @Override
            public void onWalletLoading() {
                ((ServiceProviderView) getMvpView()).showRetry();
            }

            @Override
            public void onWalletLoaded(MyWalletData myWalletData) {
                ((ServiceProviderView) getMvpView()).showWallet(myWalletData.getNairaDetails());
            }

            @Override
            public void onWalletError(String message) {
                ((ServiceProviderView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * categoryId is an int here, while the recharge plans screen passes a string biller id; the
     * biller list goes to the view as received.
     */
    public void fetchBillers(int categoryId) {
        ((ServiceProviderView) getMvpView()).showLoading();
        repository.fetchQuickTellerCategoryBillers(categoryId, new BillerListCallback() {
            @Override
            public void onBillersLoaded(List<? extends Biller> billers) {
                ((ServiceProviderView) getMvpView()).hideLoading();
                ((ServiceProviderView) getMvpView()).showBillers(billers);
            }

            @Override
            public void onBillerMessage(String message) {
                ((ServiceProviderView) getMvpView()).hideLoading();
                ((ServiceProviderView) getMvpView()).onError(message);
            }
        });
    }
}
