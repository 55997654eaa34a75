/*
 * Holds an order id and estimated delivery as strings, both initially empty.
 */
package com.belravel.b2c.data.network.models.requests

class AcceptOrderProductRequest {
    var order_id:String = ""
    var estimated_delivery = ""
}
