/*
 * Loads a category list for the healthcare category screen from ApiRepository using an order id
 * and a product id. It forwards either the list or an error message to the view and hides the
 * loading indicator on both paths.
 */
package com.belravel.b2c.ui.fragments.healthcareCategory;

import com.belravel.b2c.data.network.models.responses.CategoryListingResponse;

import app.api.callback.CategoryListCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

/**
 * Views attached here must implement HealthcareCategoryView, because loadCategories casts the
 * BaseView-bounded V to it and any other view throws ClassCastException.
 */
public final class HealthcareCategoryPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository;

    public HealthcareCategoryPresenter() {
        repository = new ApiRepository();
    }

    public void loadCategories(String orderId, String productId) {
        HealthcareCategoryView view = (HealthcareCategoryView) getMvpView();
        view.showLoading();

        repository.fetchOrderByIds(orderId, productId, new CategoryListCallback() {
            @Override
            public void onCategoriesLoaded(ArrayList<CategoryListingResponse.Data.Category> categories) {
                HealthcareCategoryView view = (HealthcareCategoryView) getMvpView();
                view.hideLoading();
                // The list goes to the view as the callback delivered it, with no filtering or
                // copying here.
                view.showCategories(categories);
            }

            @Override
            public void onError(String error) {
                HealthcareCategoryView view = (HealthcareCategoryView) getMvpView();
                view.hideLoading();
                view.onError(error);
            }
        });
    }
}
