/*
 * Reports diagnostic package details to the listener interface, which is imported under the alias
 * DiagnosticPackageCallback so it does not clash with this class's own name. Status 1 passes the
 * whole body to onPackageDetails. Transport errors and other statuses go to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.network.listeners.diagnostic.DiagnosticPackageDetailsCallback as DiagnosticPackageCallback
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageDetailsModel
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class DiagnosticPackageDetailsCallback(
    private val callback: DiagnosticPackageCallback
) : ApiCallback<DiagnosticPackageDetailsModel>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<DiagnosticPackageDetailsModel>) {
        // Any exception here is logged and not passed on, including one thrown by the listener
        // itself.
        try {
            val body = response.body()!!
            if (body.status == 1) {
                callback.onPackageDetails(body)
            } else {
                callback.onError(body.mobile_msg)
            }
        } catch (ex: Exception) {
            DebugLog.log(ex.toString())
        }
    }
}
