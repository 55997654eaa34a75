/*
 * One monthly debit entry; all fields are nullable, and the naira amount is kept as text.
 */
package com.belravel.b2c.data.network.models.other.myNaira.monthly

import java.util.Date

class MonthlyDebitNairaList(
    val added_on: Date?,
    val description: String?,
    val naira: String?,
    val mobile: String?,
    val transaction_type: String?,
    val type: String?
)
