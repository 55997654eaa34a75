/*
 * Carries an id, type and gender to request one diagnostic package's details.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

class DiagnosticPackageDetailsRequest (
    val id: String? = "",
    val type: String? = "",
    var gender: String? = ""
)
