/*
 * Pairs a product id with a quantity; both are strings, empty by default.
 */
package com.belravel.b2c.data.network.models.requests

class AddToCartRequest {
    var product_id:String = ""
    var quantity:String = ""
}
