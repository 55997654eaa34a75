/*
 * Delivers a List of OverAllWalletTransactionList entries, or a plain message string through a
 * separate method.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionList;

import java.util.List;

public interface OverallWalletCallback {
    void onOverallTransactionsLoaded(List<OverAllWalletTransactionList> data);
    void onTransactionMessage(String s);
}
