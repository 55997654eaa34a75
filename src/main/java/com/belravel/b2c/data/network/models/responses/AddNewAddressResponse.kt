/*
 * Response holder whose data reuses the address type from the address-listing response; every
 * field has a default.
 */
package com.belravel.b2c.data.network.models.responses

import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse

data class AddNewAddressResponse(
    val status :Int = 0,
    val msg : String? = "",
    val mobile_msg :String? = "",
    val data : AddressListingResponse.Address? = AddressListingResponse.Address(),
    val err:Any? = Any()
)
