/*
 * Delivers a page of diagnostic tests to DiagnosticTestListListener and adds a PaginationHeader
 * when the response carries a total count header. Status 1 selects the list path, other statuses
 * pass mobile_msg to onError, and ApiCallback errors arrive through showError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.network.listeners.diagnostic.DiagnosticTestListListener
import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticTest
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class DiagnosticTestListCallback(private val callback: DiagnosticTestListListener) : ApiCallback<DiagnosticTest>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<DiagnosticTest>) {
        try {
            if (response.body()!!.status == 1) {
                // Total record count header, present only on paginated responses
                val totalRecords = response.headers().get("x-total-count")
                if (totalRecords != null) {
                    // The header text is parsed with toInt, so "42" gives PaginationHeader(42); a
                    // non-numeric value throws NumberFormatException, which the catch only logs.
                    callback.onGetDiagnosticTestListResponse(response.body()!!.data!!.list!!, PaginationHeader(totalRecords.toInt()))
                } else {
                    callback.onGetDiagnosticTestListResponse(response.body()!!.data!!.list!!)
                }
            } else {
                callback.onError(response.body()!!.mobile_msg!!)
            }
        } catch (exp: Exception) {
            DebugLog.log(exp.toString())
        }
    }

}
