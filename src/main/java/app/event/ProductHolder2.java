/*
 * Wraps one ModelProduct passed to the constructor and returns that same reference from
 * getProduct.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

public final class ProductHolder2 {
    private ModelProduct product;

    public ProductHolder2(ModelProduct modelProduct) {
        this.product = modelProduct;
    }

    public ModelProduct getProduct() {
        return this.product;
    }

}
