/*
 * Asks for a page of test reports filtered by mobile number and search text, defaulting to a new
 * PaginationRequest.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

import com.belravel.b2c.data.network.models.requests.common.PaginationRequest

class TestReportListRequest(
    val paginationRequest: PaginationRequest? = PaginationRequest(),
    val mobile: String? = "",
    val search: String? = ""
)
