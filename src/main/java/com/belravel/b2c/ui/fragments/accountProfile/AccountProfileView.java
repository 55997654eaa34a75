package com.belravel.b2c.ui.fragments.accountProfile;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;
import com.belravel.b2c.data.network.models.responses.GetLogOutResponse;

import app.mvp.base.BaseView;

/**
 * Interface defining the contract for the Account Profile screen.
 *
 * <p>
 * It declares which UI updates the {@code AccountProfilePresenter} can trigger
 * on the view layer.
 * </p>
 *
 * <p>
 * This interface extends {@link BaseView}, inheriting common view methods
 * such as {@code showLoading()}, {@code hideLoading()}, and {@code onError(String)}.
 * </p>
 */
public interface AccountProfileView extends BaseView {

    /**
     * Displays the fetched wallet data to the user.
     *
     * @param mWalletData A {@link MyWalletData} object containing wallet details.
     */
    void showWalletData(MyWalletData mWalletData);

    /**
     * Called when the logout request completes successfully.
     *
     * @param model A {@link GetLogOutResponse} object returned from the API after logout.
     */
    void onLogoutSuccess(GetLogOutResponse model);
}
