/*
 * View contract for the categories screen: BaseView's loading and error calls, plus a method that
 * receives the fetched category list.
 */
package com.belravel.b2c.ui.fragments.youthberry.medicinescategories;

import com.belravel.b2c.data.network.models.responses.CategoryListingResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface MedicineCategoriesView extends BaseView {
    void showCategories(ArrayList<CategoryListingResponse.Data.Category> categories);
}
