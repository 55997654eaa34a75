/*
 * Supplies the product details screen with five independent requests: product details by URL,
 * related products by product id, the cart count, a review submission and an in-stock notification
 * request. Each method shows the loading indicator and makes one ApiRepository call. Every
 * callback path hides the indicator before calling the matching MedicineDetailsView method or
 * onError. The presenter keeps no state besides its repository, so the requests can be issued in
 * any order.
 */
package com.belravel.b2c.ui.fragments.youthberry.medicinedetails;

import com.belravel.b2c.data.network.models.other.other.CartCountReponse;
import com.belravel.b2c.data.network.models.other.other.ModelProduct;
import com.belravel.b2c.data.network.models.other.other.ModelProductDetailsResponse;
import com.belravel.b2c.data.network.models.requests.NotifyProductInStockRequest;
import com.belravel.b2c.data.network.models.responses.NotifyProductOutOfStockResponse;

import app.api.callback.CartCountCallback;
import app.api.callback.OutOfStockCallback;
import app.api.callback.ProductDetailsCallback;
import app.api.callback.ProductListCallback;
import app.api.callback.TokenCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

/**
 * Presenter para MedicineDetails. Implementa el patron MVP.
 */
public final class MedicineDetailsPresenter<V extends MedicineDetailsView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * One repository per presenter, made in the constructor.
     */
    private final ApiRepository dataManager;

    public MedicineDetailsPresenter() {
        this.dataManager = new ApiRepository();
    }

    /**
     * Sends jsonBody and url through addToCart, the same repository call
     * CartPresenter.updateCartItem uses, with the callback first. The returned String reaches the
     * view as onSuccessMessage.
     */
    public void addProductReview(String jsonBody, String url) {
        ((MedicineDetailsView) getMvpView()).showLoading();
        dataManager.addToCart(new TokenCallback() {
            @Override
            public void onTokenReceived(String value) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onSuccessMessage(value);
            }

            // Errors from a review submission reach the same onError as every other request here,
            // so the view cannot tell from this callback alone which request failed.
            @Override
            public void onError(String message) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onError(message);
            }
        }, jsonBody, url);
    }

    public void loadCartCount() {
        ((MedicineDetailsView) getMvpView()).showLoading();
        // Same fetchHealthProfile call and CartCountCallback as
        // DeliveryAddressPresenter.loadCartCount.
        dataManager.fetchHealthProfile(new CartCountCallback() {
            @Override
            public void onCartCountLoaded(CartCountReponse.CartData cartData) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onCartCountLoaded(cartData);
            }

            @Override
            public void onError(String message) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onError(message);
            }
        });
    }

    public void loadProductDetails(String productUrl) {
        ((MedicineDetailsView) getMvpView()).showLoading();
        // productUrl is passed after the callback, and the Data object from ProductDetailsCallback
        // goes to onProductDetailsLoaded.
        dataManager.fetchAppointmentSlots(new ProductDetailsCallback() {
            @Override
            public void onError(String message) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onError(message);
            }

            @Override
            public void onProductDetailsLoaded(ModelProductDetailsResponse.Data data) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onProductDetailsLoaded(data);
            }
        }, productUrl);
    }

    public void loadRelatedProducts(String productId) {
        ((MedicineDetailsView) getMvpView()).showLoading();
        // productId comes before the callback here, the reverse of the details call, and the
        // resulting list is forwarded as the related products.
        dataManager.fetchPrescriptionOrder(productId, new ProductListCallback() {
            @Override
            public void onError(String message) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onError(message);
            }

            @Override
            public void onProductsLoaded(ArrayList<ModelProduct> productList) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onRelatedProductsLoaded(productList);
            }
        });
    }

    public void notifyInStock(NotifyProductInStockRequest request) {
        ((MedicineDetailsView) getMvpView()).showLoading();
        // The request is a NotifyProductInStockRequest and the reply a
        // NotifyProductOutOfStockResponse, which is handed whole to onNotifyResponse.
        dataManager.notifyProductInStock(request, new OutOfStockCallback() {
            @Override
            public void onNotifyRequested(NotifyProductOutOfStockResponse response) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onNotifyResponse(response);
            }

            @Override
            public void onError(String message) {
                ((MedicineDetailsView) getMvpView()).hideLoading();
                ((MedicineDetailsView) getMvpView()).onError(message);
            }
        });
    }
}
