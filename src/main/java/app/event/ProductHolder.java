/*
 * Holds a single product model fixed at construction and exposed through one getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

public final class ProductHolder {
    private final ModelProduct product;

    public ProductHolder(ModelProduct modelProduct) {
        this.product = modelProduct;
    }

    public final ModelProduct getProduct() {
        return product;
    }
}
