/*
 * Routes a refer-and-earn reply to a ReferEarnCallback and gathers every failure into one error
 * string. That string is sent once to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.ReferEarnCallback
import com.belravel.b2c.data.network.models.responses.ReferAndEarnResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class ReferAndEarnCallback(private val callback: ReferEarnCallback) :
    ApiCallback<ReferAndEarnResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<ReferAndEarnResponse>) {

        // The if works as an expression. When status is 1 and onReferDataLoaded succeeds, the
        // method returns early, so error only ever holds a caught exception's text or, for another
        // status, mobile_msg.
        val error = if (response.body()!!.status == 1) {

            try {
                callback.onReferDataLoaded(response.body()!!.data)
                return
            } catch (e: Exception) {
                DebugLog.log(e.toString())
                e.toString()
            }
        } else {
            response.body()!!.mobile_msg
        }
        callback.onError(error)
    }
}
