/*
 * Carries an appointment id, new date-time and comment, all nullable strings that default to
 * empty.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

data class RescheduleAppointmentRequest(
    var appointment_id: String? = "",
    var appointment_date_time: String? = "",
    var comment: String? = "",
)
