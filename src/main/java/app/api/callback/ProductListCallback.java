/*
 * Delivers products as an ArrayList of ModelProduct, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

import java.util.ArrayList;

public interface ProductListCallback {
    void onProductsLoaded(ArrayList<ModelProduct> list);

    void onError(String message);
}
