/*
 * Carries a type, id and gender to request one diagnostic test's details.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

class DiagnosticTestDetailsRequest(
    val type: String? = "",
    val id: String? = "",
    var gender: String? = ""
)
