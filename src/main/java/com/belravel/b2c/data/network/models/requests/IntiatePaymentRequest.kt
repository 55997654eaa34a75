/*
 * Mutable request body pairing an order id with payment method fields, all defaulting to empty
 * strings.
 */
package com.belravel.b2c.data.network.models.requests

class IntiatePaymentRequest {
    var order_id: String = ""
    var payment_method: String = ""
    var payment_method_id: String = ""
}
