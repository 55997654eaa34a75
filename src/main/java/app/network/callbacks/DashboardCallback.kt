/*
 * Hands a loaded dashboard body to the listener and sends error messages to onDashboardError.
 */
package app.network.callbacks

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel
import com.belravel.b2c.utils.DebugLog
import app.network.callback.ApiCallback
import app.api.callback.DashboardCallback as DashboardListener
import retrofit2.Response

class DashboardCallback(private val callback: DashboardListener) :
    ApiCallback<DashboardModel>() {

    override fun showError(message: String) {
        callback.onDashboardError(message)
    }

    override fun handleSuccess(apiResponse: Response<DashboardModel>) {
        // No status check is made, so any non-null body goes straight through. A null body, or an
        // exception from the listener, is only logged and the listener hears nothing.
        try {
            callback.onDashboardLoaded(apiResponse.body()!!)
        } catch (ex: Exception) {
            DebugLog.log(ex.toString())
        }
    }
}
