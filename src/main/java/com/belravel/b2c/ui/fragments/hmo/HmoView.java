/*
 * Receives one page of HMO data from HmoPresenter, together with the pagination header that
 * arrived with it.
 */
package com.belravel.b2c.ui.fragments.hmo;

import com.belravel.b2c.data.network.models.responses.GetHMOListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.mvp.base.BaseView;

public interface HmoView extends BaseView {
    void showHmoList(GetHMOListResponse response, PaginationHeader header);
}
