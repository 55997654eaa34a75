/*
 * Reply to a cart edit with a text payload; every field has a default.
 */
package com.belravel.b2c.data.network.models.responses

data class EditToCartResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: String? = "",
    val err: Any? = Any()
)
