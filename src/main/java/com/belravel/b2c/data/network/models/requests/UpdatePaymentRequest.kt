/*
 * Holds transaction_id, status and response strings, each nullable and empty by default.
 */
package com.belravel.b2c.data.network.models.requests

class UpdatePaymentRequest {

    var transaction_id:String?=""
    var status:String?=""
    var response:String?=""

}
