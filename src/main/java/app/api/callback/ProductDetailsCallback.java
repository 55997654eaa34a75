/*
 * Delivers the nested Data of ModelProductDetailsResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.other.ModelProductDetailsResponse;

public interface ProductDetailsCallback {
    void onProductDetailsLoaded(ModelProductDetailsResponse.Data data);

    void onError(String message);
}
