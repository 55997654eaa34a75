/*
 * Pairs a list of products with a title string; both are stored as given, and the product list is
 * returned as the same mutable ArrayList reference rather than a copy.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelProduct;

import java.util.ArrayList;

public final class ProductListHolder {
    private ArrayList<ModelProduct> products;
    private String title;

    public ProductListHolder(ArrayList<ModelProduct> list, String t) {
        this.products = list;
        this.title = t;
    }

    public final String getTitle() {
        return title;
    }

    public final ArrayList<ModelProduct> getProducts() {
        return products;
    }
}
