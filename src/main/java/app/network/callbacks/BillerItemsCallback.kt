/*
 * Turns a QuickTeller biller-items reply into RechargePlansCallback events. HTTP 200 delivers the
 * body's payment items to onRechargePlansLoaded. Any other code has its error body parsed as a
 * QuickTellerError, and that error's message is passed to onRechargePlanError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.network.callback.QuickTellerApiClient
import app.api.callback.RechargePlansCallback
import com.belravel.b2c.data.network.models.other.quickteller.error.QuickTellerError
import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.BillerItemsResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class BillerItemsCallback(
    private val callback: RechargePlansCallback
) : ApiCallback<BillerItemsResponse>() {

    override fun showError(message: String) {
        callback.onRechargePlanError(message)
    }

    override fun handleSuccess(response: Response<BillerItemsResponse>) {
        // Any code other than exactly 200 takes the error path, including other 2xx codes.
        if (response.code() != 200) {
            try {
                // The QuickTeller Retrofit client supplies this converter, so the error body is
                // parsed with the same converter factories as normal replies.
                val converter = QuickTellerApiClient.getClient()
                    .responseBodyConverter<QuickTellerError>(QuickTellerError::class.java, kotlin.arrayOf<Annotation>())
                try {
                    val quickTellerError = converter.convert(response.errorBody()!!) as QuickTellerError?
                    val message = quickTellerError?.error!!.message
                    callback.onRechargePlanError(message)
                } catch (e: Exception) {
                    // A missing error body, a parse failure or a missing error field all end here
                    // with a fixed generic text.
                    callback.onRechargePlanError("Something went wrong")
                }
            } catch (e: Exception) {
                // Only a failure while building the converter reaches this outer catch, and then
                // the listener is not called at all.
                e.printStackTrace()
            }
        } else {
            val body = response.body()!!
            callback.onRechargePlansLoaded(body.paymentitems)
            DebugLog.log(response.body())
        }
    }
}
