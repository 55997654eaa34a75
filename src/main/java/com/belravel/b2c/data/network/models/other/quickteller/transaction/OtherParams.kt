/*
 * Pairs an untyped request payload with an untyped response payload, both mutable and nullable.
 */
package com.belravel.b2c.data.network.models.other.quickteller.transaction

data class OtherParams(
    var request: Any?,
    var response:Any?
)
