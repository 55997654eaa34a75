/*
 * Callback contract that delivers a list of diagnostic tests with optional pagination headers, or
 * an error message string.
 */
package app.network.listeners.diagnostic

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader

interface DiagnosticTestListListener {
    fun onGetDiagnosticTestListResponse(data: ArrayList<ModelDiagnosticTest>, headers: PaginationHeader? = null)
    fun onError(error: String)
}
