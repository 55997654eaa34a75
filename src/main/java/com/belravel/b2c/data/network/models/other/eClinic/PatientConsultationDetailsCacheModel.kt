package com.belravel.b2c.data.network.models.other.eClinic

/**
 * What the patient typed for a consultation (medical concern and report URLs), kept in FastSave
 * between the booking screens.
 */
class PatientConsultationDetailsCacheModel(
    var data: Data = Data()
) {
    data class Data(
        var medical_concern: String = "",
        var reports: ArrayList<String> = ArrayList()
    )
}
