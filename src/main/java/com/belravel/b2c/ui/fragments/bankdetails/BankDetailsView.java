package com.belravel.b2c.ui.fragments.bankdetails;

import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse;

import app.mvp.base.BaseView;

/**
 * Interface defining the contract between the {@link BankDetailsPresenter}
 * and its view.
 * Extends {@link BaseView} to inherit common UI methods such as
 * showLoading(), hideLoading(), and onError().
 *
 * The presenter uses this interface to communicate results from
 * repository/network operations back to the view layer.
 */
public interface BankDetailsView extends BaseView {

    /**
     * Displays the fetched bank account details in the UI.
     *
     * @param bankAccountDetailsResponse The response containing bank details.
     */
    void showBankDetails(BankAccountDetailsResponse bankAccountDetailsResponse);

    /**
     * Called after bank details have been successfully saved.
     *
     * @param message The success message returned from the API.
     */
    void onBankDetailsSaved(String message);
}
