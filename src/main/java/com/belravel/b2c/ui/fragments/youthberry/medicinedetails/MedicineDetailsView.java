/*
 * Result callbacks for MedicineDetailsPresenter, one per request kind. Loading toggles and error
 * messages come through BaseView methods, which the presenter calls alongside these.
 */
package com.belravel.b2c.ui.fragments.youthberry.medicinedetails;

import com.belravel.b2c.data.network.models.other.other.CartCountReponse;
import com.belravel.b2c.data.network.models.other.other.ModelProduct;
import com.belravel.b2c.data.network.models.other.other.ModelProductDetailsResponse;
import com.belravel.b2c.data.network.models.responses.NotifyProductOutOfStockResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

/**
 * Interfaz para la vista de MedicineDetails siguiendo el patron MVP.
 */
public interface MedicineDetailsView extends BaseView {

    void onNotifyResponse(NotifyProductOutOfStockResponse response);
    void onCartCountLoaded(CartCountReponse.CartData cartData);
    /**
     * Carries the String returned after a review is submitted through addProductReview.
     */
    void onSuccessMessage(String message);
    void onProductDetailsLoaded(ModelProductDetailsResponse.Data product);
    void onRelatedProductsLoaded(ArrayList<ModelProduct> products);
}
