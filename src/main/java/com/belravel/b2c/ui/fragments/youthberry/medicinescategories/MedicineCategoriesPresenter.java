/*
 * Loads the category list for a cluster and order type through ApiRepository and passes the
 * outcome to a MedicineCategoriesView. The loading indicator is shown before the request. Each
 * callback branch hides it before handing over either the categories or the error text.
 * getMvpView() is read afresh at the start and again inside each callback rather than held in a
 * local.
 */
package com.belravel.b2c.ui.fragments.youthberry.medicinescategories;

import com.belravel.b2c.data.network.models.responses.CategoryListingResponse;

import app.api.callback.CategoryListCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

public final class MedicineCategoriesPresenter<V extends MedicineCategoriesView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository repository = new ApiRepository();

    public void loadCategories(String clusterId, String orderType) {
        ((MedicineCategoriesView) getMvpView()).showLoading();
        // Both ids go to the repository unchanged. hideLoading runs before showCategories or
        // onError, so the indicator is cleared whichever branch the repository invokes.
        repository.fetchOrderByIds(clusterId, orderType, new CategoryListCallback() {
            @Override
            public void onCategoriesLoaded(ArrayList<CategoryListingResponse.Data.Category> categories) {
                ((MedicineCategoriesView) getMvpView()).hideLoading();
                ((MedicineCategoriesView) getMvpView()).showCategories(categories);
            }

            @Override
            public void onError(String errorMessage) {
                ((MedicineCategoriesView) getMvpView()).hideLoading();
                ((MedicineCategoriesView) getMvpView()).onError(errorMessage);
            }
        });
    }
}
