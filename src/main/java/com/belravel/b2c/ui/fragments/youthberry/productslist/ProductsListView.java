/*
 * Screen callback that receives one page of products and the pagination header that came with it;
 * its loading and error hooks come from BaseView.
 */
package com.belravel.b2c.ui.fragments.youthberry.productslist;

import com.belravel.b2c.data.network.models.other.other.ModelProductListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.mvp.base.BaseView;

public interface ProductsListView extends BaseView {
    void onProductsLoaded(ModelProductListResponse productResponse, PaginationHeader paginationHeader);
}
