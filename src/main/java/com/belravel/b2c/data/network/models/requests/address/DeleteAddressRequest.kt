/*
 * Holds one address_id, which is an empty string until set.
 */
package com.belravel.b2c.data.network.models.requests.address

class DeleteAddressRequest {

    var address_id : String ?= ""
}
