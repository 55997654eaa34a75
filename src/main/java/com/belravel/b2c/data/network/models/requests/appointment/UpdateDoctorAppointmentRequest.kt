/*
 * Carries an appointment id and a comment; status is "cancelled" unless another value is given.
 */
package com.belravel.b2c.data.network.models.requests.appointment

class UpdateDoctorAppointmentRequest(
    var appointment_id: String? = "",
    var status: String? = "cancelled",
    var comment: String? =""
)
