/*
 * Mutable mobile recharge payload whose seven nullable string fields all start null and can be set
 * individually.
 */
package com.belravel.b2c.data.network.models.other.quickteller.recharge

class MobileRechargePayload {
    var amount: String? = null
    var customerEmail: String? = null
    var customerId: String? = null
    var customerMobile: String? = null
    var paymentCode: String? = null
    var requestReference: String? = null
    var terminalId: String? = null
}
