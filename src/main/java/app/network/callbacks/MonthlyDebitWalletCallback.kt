/*
 * Passes the monthly debit wallet list to a MonthlyWalletListCallback. Base-class errors and
 * server messages both go to onWalletMessage.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.other.myNaira.monthly.MonthlyDebitWalletResponse
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.DebugLog
import app.api.callback.MonthlyWalletListCallback
import app.network.callback.ApiCallback
import retrofit2.Response

class MonthlyDebitWalletCallback(private val listener: MonthlyWalletListCallback) : ApiCallback<MonthlyDebitWalletResponse>() {

    override fun showError(message: String) = listener.onWalletMessage(message)

    override fun handleSuccess(response: Response<MonthlyDebitWalletResponse>) {
        if (response.body()!!.status == 1) {
            // The try covers only the !! on data. A null data becomes the shared
            // SOMETHING_WENT_WRONG text, but a null body() at the status check above is outside
            // it.
            try {
                listener.onMonthlyWalletLoaded(response.body()!!.data!!.list)
            } catch (e: Exception) {
                DebugLog.log("$e")
                listener.onWalletMessage(AppUtils.SOMETHING_WENT_WRONG)
            }
        } else {
            listener.onWalletMessage(response.body()!!.mobile_msg)
        }
    }
}
