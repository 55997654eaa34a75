/*
 * Delivers a List of MonthlyDebitWalletList entries, or a plain message string through a separate
 * method.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.myNaira.monthly.MonthlyDebitWalletList;

import java.util.List;

public interface MonthlyWalletListCallback {
    void onMonthlyWalletLoaded(List<MonthlyDebitWalletList> data);
    void onWalletMessage(String s);
}
