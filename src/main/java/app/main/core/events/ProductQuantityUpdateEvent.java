package app.main.core.events;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

/**
 * A cart product whose quantity changed; its cart_quantity holds the new quantity.
 */
public final class ProductQuantityUpdateEvent {
    private final ModelProduct product;

    public ProductQuantityUpdateEvent(ModelProduct product) {
        this.product = product;
    }

    public ModelProduct getProduct() {
        return product;
    }
}
