/*
 * Boxes one product model in a final field, returned as the same reference by its getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

public final class ProductBox {
    private final ModelProduct product;

    public ProductBox(ModelProduct product) {
        this.product = product;
    }

    public final ModelProduct getProduct() {
        return product;
    }
}
