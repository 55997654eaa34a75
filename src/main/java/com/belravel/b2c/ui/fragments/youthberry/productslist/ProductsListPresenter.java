/*
 * Loads a product list for a screen by handing a map of query values to ApiRepository. It shows
 * loading, and on either callback it hides loading again, then forwards the error text or the
 * product response together with its pagination header.
 */
package com.belravel.b2c.ui.fragments.youthberry.productslist;

import com.belravel.b2c.data.network.models.other.other.ModelProductListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.api.callback.ProductListListener;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.HashMap;

public final class ProductsListPresenter<V extends ProductsListView> extends BasePresenter<V>
        implements Presenter<V> {
    private final ApiRepository model;

    public ProductsListPresenter() {
        this.model = new ApiRepository();
    }

    /**
     * The map goes to fetchProductsByMap as given, after the listener argument; the presenter adds
     * no keys and does not merge pages.
     */
    public void fetchProducts(HashMap<String, String> map) {
        ((ProductsListView) getMvpView()).showLoading();

        model.fetchProductsByMap(new ProductListListener() {
            @Override
            public void onError(String errorMessage) {
                ((ProductsListView) getMvpView()).hideLoading();
                ((ProductsListView) getMvpView()).onError(errorMessage);
            }

            @Override
            public void onProductsList(ModelProductListResponse productResponse, PaginationHeader paginationHeader) {
                ((ProductsListView) getMvpView()).hideLoading();
                ((ProductsListView) getMvpView()).onProductsLoaded(productResponse, paginationHeader);
            }
        }, map);
    }
}
