/*
 * Pairs an order_id with a prescriptions string, both nullable and empty by default.
 */
package com.belravel.b2c.data.network.models.requests

class UploadPrescriptionToPlacedOrderRequest {

    var order_id:String?=""
    var prescriptions:String?=""

}
