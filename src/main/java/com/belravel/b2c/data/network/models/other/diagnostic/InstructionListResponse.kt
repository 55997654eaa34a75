/*
 * Holds a status code, message strings, an error value and a list of order-instruction items that
 * defaults to empty.
 */
package com.belravel.b2c.data.network.models.other.diagnostic

import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse

data class InstructionListResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing>? = ArrayList(),
    val err: Any? = Any()
)
