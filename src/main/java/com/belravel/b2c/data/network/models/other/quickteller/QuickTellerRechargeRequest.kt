/*
 * Recharge request fields, all nullable strings that default to empty.
 */
package com.belravel.b2c.data.network.models.other.quickteller

class QuickTellerRechargeRequest(
    var paymentCode: String? = "",
    var naira: String? = "",
    var type: String? = "",
    var customerId: String? = ""
)
