/*
 * Carries one product model, assigned in the constructor and handed back unchanged by the getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

public final class ProductEntryHolder {
    private ModelProduct product;

    public ProductEntryHolder(ModelProduct product) {
        this.product = product;
    }

    public final ModelProduct getProduct() {
        return product;
    }
}
