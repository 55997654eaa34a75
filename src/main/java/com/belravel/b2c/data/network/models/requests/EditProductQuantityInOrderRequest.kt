/*
 * Mutable request body carrying an order id, product id and quantity, all as strings defaulting to
 * empty.
 */
package com.belravel.b2c.data.network.models.requests

class EditProductQuantityInOrderRequest {
    var order_id: String = ""
    var product_id: String = ""
    var quantity: String = ""
}
