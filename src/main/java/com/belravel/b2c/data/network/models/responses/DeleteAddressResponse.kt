/*
 * Carries a status code, messages, a string payload and an error value, all defaulted so it builds
 * with no arguments.
 */
package com.belravel.b2c.data.network.models.responses

data class DeleteAddressResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: String? = "",
    val err: Any? = Any()
)
