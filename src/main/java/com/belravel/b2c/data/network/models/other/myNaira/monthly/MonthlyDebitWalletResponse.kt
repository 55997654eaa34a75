/*
 * Wallet debit reply; every field has a default, so a bare call gives status 0, empty messages,
 * and data with empty dates and an empty list.
 */
package com.belravel.b2c.data.network.models.other.myNaira.monthly

data class MonthlyDebitWalletResponse(
    val status:Int = 0,
    val msg:String? = "",
    val mobile_msg:String? = "",
    val data:MonthlyDebitWalletData? = MonthlyDebitWalletData(),
    val err:Any? = Any()
){
    data class MonthlyDebitWalletData(
        val startDate: String? = "",
        val endDate:String? = "",
        val list: List<MonthlyDebitWalletList>? = arrayListOf()
    )
}
