/*
 * Holds an appointment id, a status value and a comment, each a nullable string defaulting to
 * empty.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

data class AcceptRejectRescheduleAppointmentRequest(
    var appointment_id: String? = "",
    var status: String? = "",
    var comment: String? = ""
)
