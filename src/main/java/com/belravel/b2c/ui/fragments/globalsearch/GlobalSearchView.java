/*
 * View callbacks for the global search presenter: paged results with their header, a signal that
 * nothing matched, suggestion lists without paging, and the string result of a medicine request.
 */
package com.belravel.b2c.ui.fragments.globalsearch;

import com.belravel.b2c.data.network.models.responses.GlobalSearchResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface GlobalSearchView extends BaseView {

    void showSearchResults(ArrayList<GlobalSearchResponse.Data.ModelProductSearch> results, PaginationHeader header);

    void showEmptyResults();

    void showProductList(ArrayList<GlobalSearchResponse.Data.ModelProductSearch> suggestions);

    void showMedicineResult(String result);
}
