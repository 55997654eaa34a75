/*
 * Wraps the optional list of monthly naira transaction summaries for a response.
 */
package com.belravel.b2c.data.network.models.other.myNaira.overall

data class OverAllNairaTransactionData(
    val list: List<OverAllNairaTransactionList>?
)
