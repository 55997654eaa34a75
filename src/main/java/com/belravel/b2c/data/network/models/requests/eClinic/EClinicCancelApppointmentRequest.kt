/*
 * Holds an appointment id, defaulting to zero, and a comment, defaulting to empty.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

class EClinicCancelApppointmentRequest {
    var appointment_id: Int = 0
    var comment: String = ""
}
