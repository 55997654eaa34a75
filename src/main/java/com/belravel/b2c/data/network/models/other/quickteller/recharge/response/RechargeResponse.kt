/*
 * Recharge result with response code, message and transaction reference, all nullable.
 */
package com.belravel.b2c.data.network.models.other.quickteller.recharge.response

data class RechargeResponse(
    var responseCode: String?,
    var responseMessage: String?,
    var transactionRef: String?
)
