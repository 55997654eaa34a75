/*
 * Monthly debit period and its entries; endDate is private, so outside code cannot read it.
 */
package com.belravel.b2c.data.network.models.other.myNaira.monthly

data class MonthlyDebitNairaData(
    private val endDate: String?,
    val list: List<MonthlyDebitNairaList>?,
    val startDate: String? = null
)
