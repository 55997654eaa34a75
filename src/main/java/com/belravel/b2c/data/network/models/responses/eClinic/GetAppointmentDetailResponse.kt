/*
 * Holds the server's reply for one appointment's details and lets the appointment payload travel
 * through Android Parcels. The outer response wraps an optional Data with a status code and
 * messages, and Data carries the appointment fields plus nested Consultation, RatingInfo,
 * PatientInfo and PatientReport values. Each Parcelable type writes its fields in a fixed order in
 * writeToParcel, and its CREATOR reads them back in exactly that order, so the two sides must
 * always change together. Lists go out as a size followed by each element, and nested objects are
 * written inline by their own writeToParcel, so their CREATOR reads them back at the same point in
 * the stream.
 */
package com.belravel.b2c.data.network.models.responses.eClinic

import android.os.Parcel
import android.os.Parcelable

/**
 * Only Data is Parcelable here, so the outer response itself cannot be put into a Parcel; data and
 * err are nullable and status is a plain Int.
 */
data class GetAppointmentDetailResponse(
    val data: Data?,
    val err: Err?,
    val mobile_msg: String?,
    val msg: String?,
    val status: Int
) {
    /**
     * Declares no properties, so an instance carries no error detail of its own.
     */
    class Err

    /**
     * Every property has a default, so Data() builds an empty record. Nested objects default to
     * empty instances rather than null, which lets writeToParcel call them without null checks.
     * date_label alone defaults to null, and the three var properties can be replaced after
     * construction.
     */
    data class Data(
        val appointment_buffer_time: Int = 0,
        val consultation: Consultation = Consultation(),
        val rating: RatingInfo = RatingInfo(),
        val doctor_id: Int = 0,
        val doctor_name: String? = "",
        val health_issue: String? = "",
        val appointment_date: String? = "",
        val time: String? = "",
        val status: String? = "",
        val comment: String? = "",
        val speciality: String? = "",
        val doc_profile_image: String? = "",
        val doctor_degree: String? = "",
        val id: Int = 0,
        val patient_info: PatientInfo = PatientInfo(),
        val allow_cancel: Int = 0,
        val allow_reschedule: Int = 0,
        val appointment_date_time: String? = "",
        val call_type: String? = "",
        val call_charges: Float = 0.0f,
        var appointment_reports: ArrayList<PatientReport> = ArrayList(),
        var previous_consultation: ArrayList<Data> = ArrayList(),
        var date_label: String? = null

    ) : Parcelable {
        /**
         * Its lists default to new empty ArrayLists, which write as a zero count and read back as
         * empty lists.
         */
        data class Consultation(
            val consultation_id: String? = "",
            val diagnostics: ArrayList<Diagnostic> = ArrayList(),
            val medicines: ArrayList<Medicine> = ArrayList(),
            val overall_consultation_note: String? = "",
            val prescriptions: ArrayList<String> = ArrayList()
        ) : Parcelable {

            /**
             * Writes in this order: the id, the diagnostics count and each diagnostic, the
             * medicines count and each medicine, the note, then the prescriptions count and each
             * string. For two diagnostics and no medicines, that is a string, 2, two comment/name
             * pairs, 0, a string, then the prescription count.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(consultation_id)
                parcel.writeInt(diagnostics.size)
                diagnostics.forEach { it.writeToParcel(parcel, 0) }
                parcel.writeInt(medicines.size)
                medicines.forEach { it.writeToParcel(parcel, 0) }
                parcel.writeString(overall_consultation_note)
                parcel.writeInt(prescriptions.size)
                // Elements are non-null Strings by type, which the reader relies on when it
                // asserts each one with !!.
                prescriptions.forEach { parcel.writeString(it) }
            }

            /**
             * Returning 0 declares that no special objects such as file descriptors are inside;
             * the other Parcelable types here follow the same rule.
             */
            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Consultation> {
                /**
                 * Mirrors writeToParcel step by step. Each count drives a repeat loop, so a count
                 * of 0 adds nothing and yields an empty list.
                 */
                override fun createFromParcel(parcel: Parcel): Consultation {
                    val consultationId = parcel.readString()
                    val diagnosticsList = ArrayList<Diagnostic>()
                    val medicinesList = ArrayList<Medicine>()
                    val prescriptionsList = ArrayList<String>()

                    val diagnosticsSize = parcel.readInt()
                    repeat(diagnosticsSize) {
                        diagnosticsList.add(Diagnostic.CREATOR.createFromParcel(parcel))
                    }

                    val medicinesSize = parcel.readInt()
                    repeat(medicinesSize) {
                        medicinesList.add(Medicine.CREATOR.createFromParcel(parcel))
                    }

                    val overallConsultationNote = parcel.readString()

                    val prescriptionsSize = parcel.readInt()
                    repeat(prescriptionsSize) {
                        // The !! holds for parcels written by writeToParcel above, since the
                        // prescriptions list cannot contain null.
                        prescriptionsList.add(parcel.readString()!!)
                    }

                    return Consultation(
                        consultation_id = consultationId,
                        diagnostics = diagnosticsList,
                        medicines = medicinesList,
                        overall_consultation_note = overallConsultationNote,
                        prescriptions = prescriptionsList
                    )
                }

                /**
                 * Required by Parcelable.Creator, and returns an array of the requested length
                 * with every slot null.
                 */
                override fun newArray(size: Int): Array<Consultation?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Written as comment then name, and read back positionally into the constructor, so
             * the parameter order and the write order must match.
             */
            data class Diagnostic(
                val comment: String? = "",
                val name: String? = ""
            ) : Parcelable {

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(comment)
                    parcel.writeString(name)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<Diagnostic> {
                    override fun createFromParcel(parcel: Parcel): Diagnostic {
                        // The first read string goes to comment and the second to name, matching
                        // the write order.
                        return Diagnostic(parcel.readString(), parcel.readString())
                    }

                    override fun newArray(size: Int): Array<Diagnostic?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * Four strings are written and read positionally in constructor order: comment,
             * dosage, duration, name.
             */
            data class Medicine(
                val comment: String? = "",
                val dosage: String? = "",
                val duration: String? = "",
                val name: String? = ""
            ) : Parcelable {

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(comment)
                    parcel.writeString(dosage)
                    parcel.writeString(duration)
                    parcel.writeString(name)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<Medicine> {
                    override fun createFromParcel(parcel: Parcel): Medicine {
                        return Medicine(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<Medicine?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        /**
         * star is kept as a String, not a number, and is written before comment.
         */
        data class RatingInfo(
            val star: String? = "",
            val comment: String? = ""
        ) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(star)
                parcel.writeString(comment)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<RatingInfo> {
                override fun createFromParcel(parcel: Parcel): RatingInfo {
                    return RatingInfo(parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<RatingInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The Int id sits fourth, between the strings, both when writing and in the CREATOR's
         * positional constructor call; moving it on one side only would shift every read that
         * follows it.
         */
        data class PatientInfo(
            val dob: String? = "",
            val first_name: String? = "",
            val gender: String? = "",
            val id: Int = 0,
            val last_name: String? = ""
        ) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(dob)
                parcel.writeString(first_name)
                parcel.writeString(gender)
                parcel.writeInt(id)
                parcel.writeString(last_name)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<PatientInfo> {
                override fun createFromParcel(parcel: Parcel): PatientInfo {
                    return PatientInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<PatientInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Both properties are var, so an instance can be edited after it is built or read from a
         * Parcel.
         */
        data class PatientReport(var report_id : String? = "",
                                 var report_url : String? = "")
                                 : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(report_id)
                parcel.writeString(report_url)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<PatientReport> {
                override fun createFromParcel(parcel: Parcel): PatientReport {
                    return PatientReport(parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<PatientReport?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Nested consultation, rating and patient_info are written inline at their place in the
         * sequence, so createFromParcel must read them at the same places. Values such as
         * allow_cancel and allow_reschedule are stored as Ints, and call_charges as a Float.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(appointment_buffer_time)
            consultation.writeToParcel(parcel, 0)
            rating.writeToParcel(parcel, 0)
            parcel.writeInt(doctor_id)
            parcel.writeString(doctor_name)
            parcel.writeString(health_issue)
            parcel.writeString(appointment_date)
            parcel.writeString(time)
            parcel.writeString(status)
            parcel.writeString(comment)
            parcel.writeString(speciality)
            parcel.writeString(doc_profile_image)
            parcel.writeString(doctor_degree)
            parcel.writeInt(id)
            patient_info.writeToParcel(parcel, 0)
            parcel.writeInt(allow_cancel)
            parcel.writeInt(allow_reschedule)
            parcel.writeString(appointment_date_time)
            parcel.writeString(call_type)
            parcel.writeFloat(call_charges)
            parcel.writeInt(appointment_reports.size)
            appointment_reports.forEach { it.writeToParcel(parcel, 0) }
            parcel.writeInt(previous_consultation.size)
            // Each previous consultation is a full Data written recursively, including its own
            // previous_consultation list. For one earlier visit with none of its own, this writes
            // 1, then all of that visit's fields ending with its own 0 count and date_label, and
            // then the outer date_label follows.
            previous_consultation.forEach { it.writeToParcel(parcel, 0) }
            // Written last; writeString and readString both accept null, so a null date_label
            // round-trips as null.
            parcel.writeString(date_label)
        }
        override fun describeContents(): Int {
            return 0
        }
        companion object CREATOR : Parcelable.Creator<Data> {
            /**
             * Reads fields in exactly the order writeToParcel wrote them; any mismatch would shift
             * every later read.
             */
            override fun createFromParcel(parcel: Parcel): Data {
                val appointmentBufferTime = parcel.readInt()
                // The nested CREATOR reads the consultation's fields, lists included, from the
                // current position before the rating is read.
                val consultation = Consultation.CREATOR.createFromParcel(parcel)
                val rating = RatingInfo.CREATOR.createFromParcel(parcel)
                val doctorId = parcel.readInt()
                val doctorName = parcel.readString()
                val healthIssue = parcel.readString()
                val appointmentDate = parcel.readString()
                val time = parcel.readString()
                val status = parcel.readString()
                val comment = parcel.readString()
                val speciality = parcel.readString()
                val docProfileImage = parcel.readString()
                val doctorDegree = parcel.readString()
                val id = parcel.readInt()
                val patientInfo = PatientInfo.CREATOR.createFromParcel(parcel)
                val allowCancel = parcel.readInt()
                val allowReschedule = parcel.readInt()
                val appointmentDateTime = parcel.readString()
                val callType = parcel.readString()
                // Read with readFloat because the writer used writeFloat; the reports count comes
                // right after it.
                val callCharges = parcel.readFloat()
                val appointmentReportsList = ArrayList<PatientReport>()
                val previousConsultationList = ArrayList<Data>()
                val appointmentReportsSize = parcel.readInt()
                repeat(appointmentReportsSize) {
                    appointmentReportsList.add(PatientReport.CREATOR.createFromParcel(parcel))
                }
                val previousConsultationSize = parcel.readInt()
                repeat(previousConsultationSize) {
                    // Recursive call, so each nested Data reads its whole record, including its
                    // own previous_consultation entries, before the next one starts.
                    previousConsultationList.add(Data.CREATOR.createFromParcel(parcel))
                }
                // Read only after the nested list, so every field of every previous consultation
                // has been read by this point.
                val dateLabel = parcel.readString()

                // Named arguments are used, so the order of this call does not need to follow the
                // parcel order.
                return Data(
                    appointment_buffer_time = appointmentBufferTime,
                    consultation = consultation,
                    rating = rating,
                    doctor_id = doctorId,
                    doctor_name = doctorName,
                    health_issue = healthIssue,
                    appointment_date = appointmentDate,
                    time = time,
                    status = status,
                    comment = comment,
                    speciality = speciality,
                    doc_profile_image = docProfileImage,
                    doctor_degree = doctorDegree,
                    id = id,
                    patient_info = patientInfo,
                    allow_cancel = allowCancel,
                    allow_reschedule = allowReschedule,
                    appointment_date_time = appointmentDateTime,
                    call_type = callType,
                    call_charges = callCharges,
                    appointment_reports = appointmentReportsList,
                    previous_consultation = previousConsultationList,
                    date_label = dateLabel
                )
            }
            /**
             * Returns an array of the requested length with every slot null, as Parcelable.Creator
             * requires.
             */
            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

    }
}
