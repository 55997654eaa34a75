/*
 * Single-method listener that receives a product quantity model; it has no error callback.
 */
package callbacks.product;

import com.belravel.b2c.data.network.models.other.ProductQuantityModel;

public interface ProductQuantityCallback {
    void onQuantityChanged(ProductQuantityModel quantityModel);
}
