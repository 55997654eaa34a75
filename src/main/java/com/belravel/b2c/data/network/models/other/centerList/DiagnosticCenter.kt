/*
 * Named entry with an Int id that is 0 when omitted.
 */
package com.belravel.b2c.data.network.models.other.centerList

data class DiagnosticCenter(
    val name: String? = "",
    val id: Int = 0,
)
