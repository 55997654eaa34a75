/*
 * Passes a diagnostic cart summary reply to a DiagnosticCartCallback. Status 1 hands the body's
 * data to onCartSummary. Transport errors and any other status send a message to onCartError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.network.listeners.diagnostic.DiagnosticCartCallback
import com.belravel.b2c.data.network.models.responses.diagnostic.DiagnosticCartSummaryResponse
import retrofit2.Response

class DiagnosticCartSummaryCallback(
    private val callback: DiagnosticCartCallback
) : ApiCallback<DiagnosticCartSummaryResponse>() {

    override fun showError(message: String) {
        callback.onCartError(message)
    }

    override fun handleSuccess(response: Response<DiagnosticCartSummaryResponse>) {
        val body = response.body()!!
        if (body.status == 1) {
            callback.onCartSummary(body.data)
        } else {
            callback.onCartError(body.mobile_msg)
        }
    }
}
