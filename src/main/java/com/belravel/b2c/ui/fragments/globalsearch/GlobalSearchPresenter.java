/*
 * Runs product searches and medicine requests for the global search screen and forwards each
 * result to a GlobalSearchView. Each method shows loading and passes an anonymous listener to
 * ApiRepository. Each listener branch hides loading and then calls exactly one view method. A
 * product search has four possible outcomes: no results, a page of results with its pagination
 * header, a list of suggestions, or an error.
 */
package com.belravel.b2c.ui.fragments.globalsearch;

import com.belravel.b2c.data.network.models.requests.RequestMedicineRequest;
import com.belravel.b2c.data.network.models.responses.GlobalSearchResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.api.callback.GlobalSearchListener;
import app.api.callback.ResultCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

/**
 * V is bounded only by BaseView, yet both methods cast the view to GlobalSearchView, so the
 * attached view must implement that interface or the cast throws ClassCastException.
 */
public final class GlobalSearchPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository;

    public GlobalSearchPresenter() {
        repository = new ApiRepository();
    }

    /**
     * All four arguments reach the repository unchanged. No paging state is kept here, so the
     * caller supplies pageIndex for every page it wants.
     */
    public void searchProducts(String categoryId, String ageGroupId, String keyword, int pageIndex) {
        GlobalSearchView view = (GlobalSearchView) getMvpView();
        view.showLoading();

        repository.fetchProductList(categoryId, ageGroupId, keyword, pageIndex, new GlobalSearchListener() {
            @Override
            public void onNoSearchResults() {
                GlobalSearchView view = (GlobalSearchView) getMvpView();
                view.hideLoading();
                // This case carries no data, so the view alone decides how to present an empty
                // state.
                view.showEmptyResults();
            }

            @Override
            public void onSearchResult(ArrayList<GlobalSearchResponse.Data.ModelProductSearch> results, PaginationHeader header) {
                GlobalSearchView view = (GlobalSearchView) getMvpView();
                view.hideLoading();
                view.showSearchResults(results, header);
            }

            @Override
            public void onError(String error) {
                GlobalSearchView view = (GlobalSearchView) getMvpView();
                view.hideLoading();
                view.onError(error);
            }

            @Override
            public void onSearchSuggestions(ArrayList<GlobalSearchResponse.Data.ModelProductSearch> results) {
                GlobalSearchView view = (GlobalSearchView) getMvpView();
                view.hideLoading();
                // Suggestions go to showProductList without a pagination header, unlike full
                // search results.
                view.showProductList(results);
            }
        });
    }

    public void searchMedicine(String name) {
        // A new request object is built for each call, and only its name is set.
        RequestMedicineRequest request = new RequestMedicineRequest();
        request.setName(name);
        GlobalSearchView view = (GlobalSearchView) getMvpView();
        view.showLoading();

        repository.requestMedicine(request, new ResultCallback() {
            @Override
            public void onError(String error) {
                GlobalSearchView view = (GlobalSearchView) getMvpView();
                view.hideLoading();
                view.onError(error);
            }

            @Override
            public void onSuccess(String error) {
                GlobalSearchView view = (GlobalSearchView) getMvpView();
                view.hideLoading();
                // The string delivered on success is passed unchanged to showMedicineResult.
                view.showMedicineResult(error);
            }
        });
    }
}
