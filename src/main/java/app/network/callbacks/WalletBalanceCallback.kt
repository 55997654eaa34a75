package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.creditNaira.WalletBalanceResponse
import com.belravel.b2c.utils.DebugLog
import s.t_2

class WalletBalanceCallback(
    private val walletCallback: app.api.callback.MyWalletCallback
) : ApiCallback<WalletBalanceResponse>() {

    override fun handleSuccess(response: t_2<WalletBalanceResponse>) {
        // dispatch on the HTTP status code
        when (response.b()) {
            // 401 goes to onWalletLoading, not to an error callback.
            401 -> walletCallback.onWalletLoading()
            200 -> {
                try {
                    // With 200 and a null a(), no callback fires at all.
                    if (response!!.a() != null) {
                        if (response!!.a()!!.status == 1) {
                            walletCallback.onWalletLoaded(response.a()!!.data)
                        } else {
                            walletCallback.onWalletError(response.a()!!.mobile_msg)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Exceptions from the listener calls are logged here, not forwarded.
                    DebugLog.log(e.message)
                }
            }
            else -> walletCallback.onWalletError(response.d()!!.toString())
        }
    }

    override fun showError(message: String) {
        walletCallback.onWalletError(message)
    }
}
