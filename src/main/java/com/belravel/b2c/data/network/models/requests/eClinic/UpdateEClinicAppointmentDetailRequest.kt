/*
 * Pairs an appointment id with health-issue text and a single reports string, all defaulting to
 * empty.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

data class UpdateEClinicAppointmentDetailRequest(
    var appointment_id: String? = "",
    var health_issue: String? = "",
    var reports: String? = "",
)
