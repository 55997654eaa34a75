/*
 * Holds one period's wallet total and transaction count; every field has a default, so an instance
 * needs no arguments.
 */
package com.belravel.b2c.data.network.models.other.myNaira.overall

data class OverAllWalletTransactionList(
    var monthName: Long = 0,
    var yearName:Int=0,
    var yearMonth:String?="",
    var totalTransactionCount: Long = 0,
    var totalAmount: Long = 0,
    var timestampDateSetting : Long = 0,){

}
