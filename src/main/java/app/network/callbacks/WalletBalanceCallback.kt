/*
 * Interprets a wallet-balance reply by HTTP code before reading the body. It reports balances to
 * onWalletLoaded and failures as text to onWalletError. Any code other than 200 or 401 sends the
 * error body's text to onWalletError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.creditNaira.WalletBalanceResponse
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class WalletBalanceCallback(
    private val walletCallback: app.api.callback.MyWalletCallback
) : ApiCallback<WalletBalanceResponse>() {

    override fun handleSuccess(response: Response<WalletBalanceResponse>) {
        // dispatch on the HTTP status code
        when (response.code()) {
            // A 401 reports no error and calls onWalletLoading instead.
            401 -> walletCallback.onWalletLoading()
            200 -> {
                // Exceptions in this branch, including ones thrown by the listener, are only
                // logged, so walletCallback receives no call.
                try {
                    // With 200 and a null body(), the generic error is reported.
                    if (response!!.body() != null) {
                        if (response!!.body()!!.status == 1) {
                            walletCallback.onWalletLoaded(response.body()!!.data)
                        } else {
                            walletCallback.onWalletError(response.body()!!.mobile_msg)
                        }
                    } else {
                        walletCallback.onWalletError(AppUtils.SOMETHING_WENT_WRONG)
                    }
                } catch (e: java.lang.Exception) {
                    DebugLog.log(e.message)
                }
            }
            else -> walletCallback.onWalletError(response.errorBody()!!.string())
        }
    }

    /**
     * Messages from showError use onWalletError, the same method that reports server rejections.
     */
    override fun showError(message: String) {
        walletCallback.onWalletError(message)
    }
}
