/*
 * Groups pagination with type, gender, center and search filters for fetching a list of diagnostic
 * packages; every field may be null.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

import com.belravel.b2c.data.network.models.requests.common.PaginationRequest

class DiagnosticPackageListRequest(
    val paginationRequest: PaginationRequest?,
    val type: String?,
    val gender: String?,
    val center_id: String?,
    val search: String?
)
