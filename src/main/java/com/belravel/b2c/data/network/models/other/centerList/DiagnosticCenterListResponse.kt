/*
 * Response envelope of status and messages around nullable list data, which has no default.
 */
package com.belravel.b2c.data.network.models.other.centerList

data class DiagnosticCenterListResponse(
    val msg: String? = "",
    val data: DiagnosticCenterListData?,
    val mobile_msg: String? = "",
    val status: Int = 0
)
