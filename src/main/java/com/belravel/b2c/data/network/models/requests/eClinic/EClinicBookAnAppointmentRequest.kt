/*
 * Models an appointment booking with sixteen nullable fields and implements Parcelable by hand so
 * it can travel in an Android Parcel. writeToParcel writes the fourteen leading strings, then the
 * report list as a presence flag, a size and its elements, and finally appointmentId.
 * createFromParcel reads that same sequence back and calls the constructor. Adding, removing or
 * reordering a field needs the same change in both methods.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

import android.os.Parcel
import android.os.Parcelable

data class EClinicBookAnAppointmentRequest(
    var doctor_id: String? = "",
    var appointment_date_time: String? = "",
    var appointment_date: String? = "",
    var appointment_time: String? = "",
    var dayTime: String? = "",
    var patient_id: String? = "",
    var first_name: String? = "",
    var last_name: String? = "",
    var dob: String? = "",
    var gender: String? = "",
    var health_issue: String? = "",
    var timezone: String? = "",
    var reports: String? = "",
    var call_type: String? = "",
    var reportList: ArrayList<String>? = null,
    var appointmentId: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings go out in constructor order, and the reader reads them back position by
        // position; a null is written as a null string and reads back as null.
        parcel.writeString(doctor_id)
        parcel.writeString(appointment_date_time)
        parcel.writeString(appointment_date)
        parcel.writeString(appointment_time)
        parcel.writeString(dayTime)
        parcel.writeString(patient_id)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(dob)
        parcel.writeString(gender)
        parcel.writeString(health_issue)
        parcel.writeString(timezone)
        parcel.writeString(reports)
        parcel.writeString(call_type)

        // A list of two reports writes 1, then 2, then the two strings, while a null list writes
        // only 0, so an empty list stays distinct from null.
        if (reportList != null) {
            parcel.writeInt(1) // List is not null
            parcel.writeInt(reportList!!.size) // Write the size of the list

            // Write each string element to the parcel
            for (report in reportList!!) {
                parcel.writeString(report)
            }
        } else {
            parcel.writeInt(0) // List is null
        }

        // appointmentId follows the variable-length list, so the reader must consume the whole
        // list before reading it.
        parcel.writeString(appointmentId)
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR lets Android find the static CREATOR field it needs to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<EClinicBookAnAppointmentRequest> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): EClinicBookAnAppointmentRequest {
            val doctor_id = parcel.readString()
            val appointment_date_time = parcel.readString()
            val appointment_date = parcel.readString()
            val appointment_time = parcel.readString()
            val dayTime = parcel.readString()
            val patient_id = parcel.readString()
            val first_name = parcel.readString()
            val last_name = parcel.readString()
            val dob = parcel.readString()
            val gender = parcel.readString()
            val health_issue = parcel.readString()
            val timezone = parcel.readString()
            val reports = parcel.readString()
            val call_type = parcel.readString()
            // A non-zero flag means the list was written, followed by its size and elements
            val reportList: ArrayList<String>?
            if (parcel.readInt() != 0) {
                // The loop reads exactly count strings; a count of 0 gives an empty list rather
                // than null.
                var count = parcel.readInt()
                val items = ArrayList<String?>(count)
                while (count != 0) {
                    items.add(parcel.readString())
                    count--
                }
                reportList = items as ArrayList<String>
            } else {
                reportList = null
            }
            val appointmentId = parcel.readString()
            // Arguments are positional, so their order must match the constructor's parameter
            // order.
            return EClinicBookAnAppointmentRequest(
                doctor_id, appointment_date_time, appointment_date, appointment_time, dayTime,
                patient_id, first_name, last_name, dob, gender, health_issue, timezone, reports,
                call_type, reportList, appointmentId
            )
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires for
         * typed arrays.
         */
        override fun newArray(size: Int): Array<EClinicBookAnAppointmentRequest?> {
            return arrayOfNulls(size)
        }
    }


}
