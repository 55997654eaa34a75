/*
 * One wallet debit entry; the string fields default to empty yet accept null, and added_on has no
 * default, so it must always be passed.
 */
package com.belravel.b2c.data.network.models.other.myNaira.monthly

import java.util.Date

data class MonthlyDebitWalletList(

    val type:String? = "",
    val mobile:String? = "",
    val transaction_type:String? = "",
    val wallet_type:String? = "",
    val description:String? = "",
    val amount:String? = "",
    val added_on: Date?
)
