/*
 * Delivers categories as an ArrayList of the doubly nested CategoryListingResponse.Data.Category
 * type, or an error message.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.CategoryListingResponse;

import java.util.ArrayList;

public interface CategoryListCallback {
    void onCategoriesLoaded(ArrayList<CategoryListingResponse.Data.Category> categories);

    void onError(String message);
}
