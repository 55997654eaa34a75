/*
 * Loads overall wallet transactions for an OverallWalletCallback. The list itself goes to
 * onOverallTransactionsLoaded. Every other outcome goes to onTransactionMessage: transport errors,
 * statuses other than 1, and failures while delivering the list.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.OverallWalletCallback
import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class WalletTransactionsCallback(
    private val callback: OverallWalletCallback
) : ApiCallback<OverAllWalletTransactionResponse>() {

    override fun showError(message: String) {
        callback.onTransactionMessage(message)
    }

    override fun handleSuccess(response: Response<OverAllWalletTransactionResponse>) {
        val body = response.body()!!
        if (body.status == 1) {
            // This catches an exception thrown while reading the list or inside the listener. The
            // exception's message is sent, or its toString when the message is null.
            try {
                callback.onOverallTransactionsLoaded(body.data.list)
            } catch (ex: Exception) {
                DebugLog.log(ex.toString())
                callback.onTransactionMessage(ex.message ?: ex.toString())
            }
        } else {
            callback.onTransactionMessage(body.mobile_msg)
        }
    }
}
