/*
 * Mutable request body holding only an order id, empty until a caller sets it.
 */
package com.belravel.b2c.data.network.models.requests

class OrderReOrderRequest {
    var order_id: String = ""
}
