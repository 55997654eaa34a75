/*
 * Combines pagination with filters for listing diagnostic tests, defaulting gender to All and the
 * other filters to empty strings.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

import com.belravel.b2c.data.network.models.requests.common.PaginationRequest

class DiagnosticTestListRequest(
    val paginationRequest: PaginationRequest?,
    val type: String? = "",
    val gender: String? = "All",
    val center_id: String? = "",
    val search: String? = "",
    var department: String?= ""
)
