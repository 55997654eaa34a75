/*
 * Callback that reports which overall wallet transaction the user picked from a list.
 */
package com.belravel.b2c.ui.fragments.myWallet.overallDebit;

import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionList;

public interface TransactionSelectListener {
    void onTransactionSelected(OverAllWalletTransactionList transaction);
}
