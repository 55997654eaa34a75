/*
 * Response holder with a status code, two messages, and untyped data and error payloads.
 */
package com.belravel.b2c.data.network.models.responses

data class AddDoctorAppointmentResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data:Any? = Any(),
    val err:Any? = Any(),
)
