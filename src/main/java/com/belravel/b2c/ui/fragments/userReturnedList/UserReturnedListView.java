/*
 * Screen contract for the returned-items screen: a return list with its pagination header, and the
 * bank details loaded by the same presenter.
 */
package com.belravel.b2c.ui.fragments.userReturnedList;

import com.belravel.b2c.data.network.models.responses.BankDetailsResponse;
import com.belravel.b2c.data.network.models.responses.GetUserReturnListResponse;
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader;

import app.mvp.base.BaseView;

public interface UserReturnedListView extends BaseView {
    void showUserReturnList(GetUserReturnListResponse data, PaginationHeader header);

    void showBankDetails(BankDetailsResponse data);
}
