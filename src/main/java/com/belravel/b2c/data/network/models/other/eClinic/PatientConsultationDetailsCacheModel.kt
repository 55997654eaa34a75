package com.belravel.b2c.data.network.models.other.eClinic

/**
 * The medical concern and uploaded report URLs of the consultation being booked, kept in FastSave
 * under "patient_consultation_details" while the user moves between the slot and details screens.
 */
data class PatientConsultationDetailsCacheModel(
    var data: Data = Data()
) {
    data class Data(
        val medical_concern: String = "",
        val reports: ArrayList<String> = ArrayList()
    )
}
