/*
 * Mutable request body holding only a product id, empty until a caller sets it.
 */
package com.belravel.b2c.data.network.models.requests

class NotifyProductInStockRequest {
    var product_id: String = ""
}
