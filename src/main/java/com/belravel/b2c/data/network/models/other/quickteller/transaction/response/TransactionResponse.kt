/*
 * Immutable message, mobile message and status; the defaults are empty strings and zero.
 */
package com.belravel.b2c.data.network.models.other.quickteller.transaction.response

data class TransactionResponse(
    val msg :String = "",
    val mobile_msg : String = "",
    val status : Int = 0
)
