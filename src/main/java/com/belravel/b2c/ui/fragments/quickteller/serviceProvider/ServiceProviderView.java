/*
 * Service provider screen contract: shows the wallet's naira details and the billers loaded for a
 * category.
 */
package com.belravel.b2c.ui.fragments.quickteller.serviceProvider;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWallet;
import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.Biller;

import app.mvp.base.BaseView;

import java.util.List;

public interface ServiceProviderView extends BaseView {
    void showWallet(MyWallet wallet);

    void showBillers(List<? extends Biller> billers);
}
