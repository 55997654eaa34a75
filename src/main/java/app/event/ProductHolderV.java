package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

/**
 * A product the user removed from the cart.
 */
public final class ProductHolderV {
    private final ModelProduct product;

    public ProductHolderV(ModelProduct product) {
        this.product = product;
    }

    public ModelProduct getProduct() {
        return product;
    }
}
