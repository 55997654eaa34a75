/*
 * Carries the product to take out of the cart to the event's handler. The product reference is
 * fixed when the event is built.
 */
package app.main.core.events;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

/**
 * A product to remove from the cart.
 */
public final class ProductRemoveEvent {
    private final ModelProduct product;

    public ProductRemoveEvent(ModelProduct product) {
        this.product = product;
    }

    public ModelProduct getProduct() {
        return product;
    }
}
