/*
 * Holds mutable transaction fields; every string starts empty and other_param starts null.
 */
package com.belravel.b2c.data.network.models.other.quickteller.transaction

class TransactionRequest {
    var other_param: OtherParams? = null
    var type: String=""
    var transaction_type: String=""
    var naira: String=""
    var description: String=""
    var mobile: String=""
}
