/*
 * The single callback through which the category presenter delivers a loaded list; errors go
 * through the base view.
 */
package com.belravel.b2c.ui.fragments.healthcareCategory;

import com.belravel.b2c.data.network.models.responses.CategoryListingResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface HealthcareCategoryView extends BaseView {

    void showCategories(ArrayList<CategoryListingResponse.Data.Category> categories);
}
