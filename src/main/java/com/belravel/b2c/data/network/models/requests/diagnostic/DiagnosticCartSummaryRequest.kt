/*
 * Cart-summary request fields for amount, home and other charges and tests, all defaulting empty.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

data class DiagnosticCartSummaryRequest(
    var cart_amount: String? = "",
    var home_charges: String? = "",
    var other_charges: String? = "",
    var tests: String? = ""

)
