/*
 * Recharge plan screen contract: shows the wallet's naira details and a list of payment items,
 * which may be any Paymentitem subtype.
 */
package com.belravel.b2c.ui.fragments.quickteller.rechargePlans;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWallet;
import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.Paymentitem;

import app.mvp.base.BaseView;

import java.util.List;

public interface RechargePlansView extends BaseView {
    void showWallet(MyWallet wallet);

    void showRechargePlans(List<? extends Paymentitem> rechargePlans);
}
