/*
 * Delivers the diagnostic package list from a DiagnosticPackageModel body to
 * DiagnosticPackageListCallback when status is 1, and otherwise passes the server message on as an
 * error.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.network.listeners.diagnostic.DiagnosticPackageListCallback
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class DiagnosticPackageCallback(private val callback: DiagnosticPackageListCallback) : ApiCallback<DiagnosticPackageModel>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<DiagnosticPackageModel>) {
        try {
            if (response.body()!!.status == 1) {
                callback.onPackagesLoaded(response.body()!!.data!!.list)
            } else {
                callback.onError(response.body()!!.mobile_msg)
            }
        } catch (exp: Exception) {
            // A null body or null data throws at a !! assertion; the exception is only logged and
            // the listener is not called.
            DebugLog.log(exp.toString())
        }
    }

}
