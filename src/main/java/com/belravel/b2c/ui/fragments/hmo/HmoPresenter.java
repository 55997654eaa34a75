/*
 * Fetches an HMO list from ApiRepository using an id and a title. It passes the response and its
 * pagination header to HmoView, or passes an error message through the base view's onError.
 * Loading is hidden on both outcomes.
 */
package com.belravel.b2c.ui.fragments.hmo;

import com.belravel.b2c.data.network.models.responses.GetHMOListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.api.callback.HmoListListener;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

public final class HmoPresenter<V extends HmoView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository;

    public HmoPresenter() {
        repository = new ApiRepository();
    }

    public void loadHmoList(String hmoId, String hmoTitle) {
        HmoView view = (HmoView) getMvpView();
        view.showLoading();

        repository.fetchPrescriptionList(hmoId, hmoTitle, new HmoListListener() {
            @Override
            public void onSuccess(GetHMOListResponse response, PaginationHeader header) {
                HmoView view = (HmoView) getMvpView();
                view.hideLoading();
                // The whole response object goes to the view along with the header, which leaves
                // the view to extract the list items and the paging details.
                view.showHmoList(response, header);
            }

            @Override
            public void onError(String error) {
                HmoView view = (HmoView) getMvpView();
                view.hideLoading();
                view.onError(error);
            }
        });
    }
}
