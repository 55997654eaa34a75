/*
 * Screen contract the debit presenter calls back into: one method per list it loads, plus the
 * loading and error methods inherited from BaseView.
 */
package com.belravel.b2c.ui.fragments.myWallet.overallDebit;

import com.belravel.b2c.data.network.models.other.myNaira.monthly.MonthlyDebitWalletList;
import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionList;

import app.mvp.base.BaseView;

import java.util.List;

public interface OverallDebitView extends BaseView {
    void showMonthlyDebits(List<MonthlyDebitWalletList> list);
    void showOverallDebits(List<OverAllWalletTransactionList> list);
}
