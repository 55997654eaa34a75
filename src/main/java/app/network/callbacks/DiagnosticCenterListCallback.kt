/*
 * Loads diagnostic centers for a DiagnosticCenterCallback. Status 1 sends the list inside the
 * body's data to onCentersLoaded. Transport errors and any other status send a message to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.network.listeners.diagnostic.DiagnosticCenterCallback
import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class DiagnosticCenterListCallback(
    private val callback: DiagnosticCenterCallback
) : ApiCallback<DiagnosticCenterModel>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<DiagnosticCenterModel>) {
        // A null body or null data throws here and is only logged, so neither listener method
        // runs.
        try {
            val body = response.body()!!
            if (body.status == 1) {
                callback.onCentersLoaded(body.data!!.list)
            } else {
                callback.onError(body.mobile_msg)
            }
        } catch (ex: Exception) {
            DebugLog.log(ex.toString())
        }
    }
}
