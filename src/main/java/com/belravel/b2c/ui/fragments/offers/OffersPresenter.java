/*
 * Fetches the offers listing for an offers screen: fetchOffers shows loading, calls the repository
 * with an OffersCallback, then hides loading and gives the view either the full listing response
 * or the error text. The attached view must implement OffersView for the casts to succeed.
 */
package com.belravel.b2c.ui.fragments.offers;

import com.belravel.b2c.data.network.models.responses.GetOffersListingResponse;

import app.api.callback.OffersCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

public final class OffersPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * Created once, in the constructor.
     */
    private final ApiRepository repository;

    public OffersPresenter() {
        this.repository = new ApiRepository();
    }

    public void fetchOffers() {
        ((OffersView) getMvpView()).showLoading();
        repository.fetchTestResults(new OffersCallback() {
            @Override
            public void onOffersLoaded(GetOffersListingResponse offersListingResponse) {
                ((OffersView) getMvpView()).hideLoading();
                ((OffersView) getMvpView()).showOffers(offersListingResponse);
            }

            @Override
            public void onError(String message) {
                ((OffersView) getMvpView()).hideLoading();
                ((OffersView) getMvpView()).onError(message);
            }
        });
    }
}
