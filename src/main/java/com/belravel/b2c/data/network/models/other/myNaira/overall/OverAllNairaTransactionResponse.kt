/*
 * Top-level response with a numeric status, two messages and the optional naira summary payload.
 */
package com.belravel.b2c.data.network.models.other.myNaira.overall

data class OverAllNairaTransactionResponse(
    val `data`: OverAllNairaTransactionData?,
    val mobile_msg: String?,
    val msg: String?,
    val status: Long
)
