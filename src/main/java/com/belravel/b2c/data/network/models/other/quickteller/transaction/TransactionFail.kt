/*
 * Wraps a nullable TransactionRequest in its mutable data field, which starts as null.
 */
package com.belravel.b2c.data.network.models.other.quickteller.transaction

class TransactionFail {
    var data: TransactionRequest? = null
}
