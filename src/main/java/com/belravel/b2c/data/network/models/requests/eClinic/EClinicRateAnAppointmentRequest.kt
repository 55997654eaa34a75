/*
 * Holds an appointment id, an integer rating and a comment; the numbers default to zero and the
 * comment to empty.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

class EClinicRateAnAppointmentRequest {
    var appointment_id: Int = 0
    var rating: Int = 0
    var comment: String = ""
}
