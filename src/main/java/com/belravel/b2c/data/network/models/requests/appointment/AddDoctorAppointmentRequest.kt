/*
 * Every field defaults to an empty string and may also be set to null.
 */
package com.belravel.b2c.data.network.models.requests.appointment

class AddDoctorAppointmentRequest(
    var date: String? = "",
    var time_slot: String? = "",
    var booking_time_slot_id: String? = "",
    var description: String? = "",
    var user_id: String?= ""
)
