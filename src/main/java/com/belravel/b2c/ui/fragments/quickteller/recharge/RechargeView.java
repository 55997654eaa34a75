/*
 * Recharge screen contract: shows wallet data together with a showFund flag, and shows the
 * response of a recharge.
 */
package com.belravel.b2c.ui.fragments.quickteller.recharge;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWallet;
import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeResponse;

import app.mvp.base.BaseView;

public interface RechargeView extends BaseView {
    void showWallet(MyWallet wallet, boolean showFund);

    void showRechargeResult(QuickTellerRechargeResponse rechargeResponse);
}
