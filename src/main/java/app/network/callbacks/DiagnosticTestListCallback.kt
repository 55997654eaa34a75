package app.network.callbacks

import app.client.core.network.callback.ApiCallback
import app.network.listeners.diagnostic.DiagnosticTestListListener
import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticTest
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.DebugLog
import s.t_2

class DiagnosticTestListCallback(private val callback: DiagnosticTestListListener) : ApiCallback<DiagnosticTest>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<DiagnosticTest>) {
        try {
            // Only status 1 reads the count header. Other statuses report mobile_msg.
            if (response.a()!!.status == 1) {
                // Total record count header, present only on paginated responses
                val totalRecords = response.e().c("x-total-count")
                if (totalRecords != null) {
                    // A header of "120" gives PaginationHeader(120). A non-numeric value makes
                    // toInt throw, and the catch only logs it, so no callback runs.
                    callback.onGetDiagnosticTestListResponse(response.a()!!.data.list, PaginationHeader(totalRecords.toInt()))
                } else {
                    // Without the header the list is passed with no PaginationHeader.
                    callback.onGetDiagnosticTestListResponse(response.a()!!.data.list)
                }
            } else {
                callback.onError(response.a()!!.mobile_msg)
            }
        } catch (exp: Exception) {
            DebugLog.log(exp.toString())
        }
    }

}
