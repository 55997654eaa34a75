/*
 * Has a no-argument loading signal, a MyWalletData result method and an error message method.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;

public interface MyWalletCallback {
    void onWalletLoading();
    void onWalletLoaded(MyWalletData data);
    void onWalletError(String message);
}
