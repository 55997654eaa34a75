/*
 * Drives a wallet debit screen: each fetch method tells the attached view to show loading, hands
 * its request to the repository, and in the anonymous callback hides loading and then passes
 * either the loaded list or the error message to the view. The two fetches share only the
 * repository, so both can be in flight at once, and each one's loading indicator is hidden by
 * whichever of its own callbacks fires. The attached view must implement OverallDebitView, since
 * every view call casts to it.
 */
package com.belravel.b2c.ui.fragments.myWallet.overallDebit;

import com.belravel.b2c.data.network.models.other.myNaira.monthly.MonthlyDebitWalletList;
import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionList;
import com.belravel.b2c.data.network.models.requests.myWallet.WalletMonthlyListRequest;
import com.belravel.b2c.data.network.models.requests.myWallet.WalletMonthlyTransactionRequest;

import app.api.callback.MonthlyWalletListCallback;
import app.api.callback.OverallWalletCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.List;

public final class OverallDebitPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * One repository per presenter, created in the constructor and used by both fetch methods.
     */
    private ApiRepository repository;

    public OverallDebitPresenter() {
        this.repository = new ApiRepository();
    }


    /**
     * Monthly debits come from fetchWalletTransactions, and on success the list goes to
     * showMonthlyDebits.
     */
    public void fetchMonthlyDebits(WalletMonthlyTransactionRequest request) {
        ((OverallDebitView) getMvpView()).showLoading();
        repository.fetchWalletTransactions(request, new MonthlyWalletListCallback() {
            @Override
            public void onMonthlyWalletLoaded(List<MonthlyDebitWalletList> list) {
                ((OverallDebitView) getMvpView()).hideLoading();
                ((OverallDebitView) getMvpView()).showMonthlyDebits(list);
            }

            @Override
            public void onWalletMessage(String message) {

                ((OverallDebitView) getMvpView()).hideLoading();
                ((OverallDebitView) getMvpView()).onError(message);

            }
        });
    }

    /**
     * Pairs fetchWalletMonthlyList with showOverallDebits; the request type and the repository
     * call differ from fetchMonthlyDebits, so keep each pairing intact when editing either method.
     */
    public void fetchOverallDebits(WalletMonthlyListRequest request) {
        ((OverallDebitView) getMvpView()).showLoading();
        repository.fetchWalletMonthlyList(request, new OverallWalletCallback() {
            @Override
            public void onOverallTransactionsLoaded(List<OverAllWalletTransactionList> list) {
                ((OverallDebitView) getMvpView()).hideLoading();
                ((OverallDebitView) getMvpView()).showOverallDebits(list);
            }

            @Override
            public void onTransactionMessage(String message) {
                ((OverallDebitView) getMvpView()).hideLoading();
                ((OverallDebitView) getMvpView()).onError(message);
            }
        });
    }
}
