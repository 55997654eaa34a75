package com.belravel.b2c.data.network.models.responses

/**
 * The user's e-clinic appointments (MS_eClinicAppointmentListing): data is the page of
 * appointments, request the reschedule requests waiting for the user's answer. xTotalCount is not
 * in the body: the wrapper sets it from the x-total-count header.
 */
data class GetAppointmentListResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: ArrayList<Data> = ArrayList(),
    val request: ArrayList<Data> = ArrayList(),
    val err: Any? = null,
    var xTotalCount: Int = 0
) {
    data class Data(
        val id: Int = 0,
        val user_id: Int = 0,
        val doctor_name: String = "",
        val doctor_first_name: String = "",
        val doctor_last_name: String = "",
        val appointment_date: String = "",
        val appointment_date_time: String? = "",
        val time: String = "",
        val status: String = "",
        val call_type: String? = "",
        val allow_cancel: Int = 0,
        val allow_reschedule: Int = 0,
        val patient_info: PatientInfo = PatientInfo()
    ) {
        data class PatientInfo(
            val id: String = "",
            val first_name: String = "",
            val last_name: String = "",
            val dob: String = "",
            val gender: String = ""
        )
    }
}
