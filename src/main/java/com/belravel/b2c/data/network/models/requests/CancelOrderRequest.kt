/*
 * Holds an order id, cancel reason id and comment as nullable strings that start empty rather than
 * null.
 */
package com.belravel.b2c.data.network.models.requests

class CancelOrderRequest {
    var orderId:String? = ""
    var cancel_reason_id:String? = ""
    var comment:String? = ""

}
