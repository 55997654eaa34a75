/*
 * Results of the wallet load: the wallet data on success, or a message on failure.
 */
package com.belravel.b2c.ui.fragments.myWallet;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;

import app.mvp.base.BaseView;

public interface MyWalletView extends BaseView {

    void showWallet(MyWalletData walletData);

    void showWalletError(String errorMessage);
}
