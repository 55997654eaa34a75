/*
 * Requests wallet data from ApiRepository and routes each of the three callback outcomes to the
 * wallet view. The outcomes are the wallet data, an error message, or a retry prompt. Each outcome
 * hides the loading indicator first.
 */
package com.belravel.b2c.ui.fragments.myWallet;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;

import app.api.callback.MyWalletCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

/**
 * The attached view must implement MyWalletView, because each callback casts V to it.
 */
public final class MyWalletPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    private ApiRepository repository;

    public MyWalletPresenter() {
        repository = new ApiRepository();
    }

    public void loadWallet() {
        // Each call starts a new request; nothing is cached, so calling again fetches the data
        // again.
        repository.fetchOrderSummary(new MyWalletCallback() {
            @Override
            public void onWalletLoading() {
                MyWalletView view = (MyWalletView) getMvpView();
                view.hideLoading();
                // showRetry is not declared on MyWalletView, so it comes from the base view type.
                view.showRetry();
            }

            @Override
            public void onWalletLoaded(MyWalletData walletData) {
                MyWalletView view = (MyWalletView) getMvpView();
                view.hideLoading();
                view.showWallet(walletData);
            }

            @Override
            public void onWalletError(String message) {
                MyWalletView view = (MyWalletView) getMvpView();
                view.hideLoading();
                view.showWalletError(message);
            }
        });
    }
}
