/*
 * Wraps one product model, set in the constructor and returned as the same reference.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

public final class ProductWrapper {
    private ModelProduct product;

    public ProductWrapper(ModelProduct product) {
        this.product = product;
    }

    public final ModelProduct getProduct() {
        return product;
    }
}
