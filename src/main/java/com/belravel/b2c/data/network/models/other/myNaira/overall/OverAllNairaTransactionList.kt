/*
 * Holds one period's naira total and transaction count, with its year and month identifiers.
 */
package com.belravel.b2c.data.network.models.other.myNaira.overall

data class OverAllNairaTransactionList(
    var monthName: Long,
    var timestampDateSetting: Long,
    var totalNaira: Long,
    var totalTransactionCount: Long,
    var yearMonth: String?,
    var yearName: Int
)
