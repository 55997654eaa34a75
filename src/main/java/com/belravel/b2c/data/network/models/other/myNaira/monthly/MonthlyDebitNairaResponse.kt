/*
 * Monthly debit reply: a numeric status, two messages and optional data.
 */
package com.belravel.b2c.data.network.models.other.myNaira.monthly

data class MonthlyDebitNairaResponse(
    val data: MonthlyDebitNairaData?,
    val mobile_msg: String?,
    val msg: String?,
    val status: Long
)
