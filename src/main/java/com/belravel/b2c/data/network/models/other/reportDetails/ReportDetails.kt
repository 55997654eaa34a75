package com.belravel.b2c.data.network.models.other.reportDetails

import com.google.gson.annotations.SerializedName

//TestReportsDetailsResponse
data class ReportDetails(@SerializedName("testDetails") val testDetails: List<TestDetailsItem>?,
                         @SerializedName("is_report_ready") val isReportReady: String? = "",
                         @SerializedName("gender") val gender: String? = "",
                         @SerializedName("total_cost") val totalCost: String? = "",
                         @SerializedName("descriptiveReportUrl") val descriptiveReportUrl: String? = "",
                         @SerializedName("discountAmount") val discountAmount: String? = "",
                         @SerializedName("visit_unique_id") val visitUniqueId: String? = "",
                         @SerializedName("reportUrl") val reportUrl: String? = "",
                         @SerializedName("VisitDate") val visitDate: String? = "",
                         @SerializedName("type") val type: String? = "",
                         @SerializedName("visit_from_belravel") val visitFromBelravel: String? = "",
                         @SerializedName("doctor_id") val doctorId: String? = "",
                         @SerializedName("otherAmount") val otherAmount: String? = "",
                         @SerializedName("dob") val dob: String? = "",
                         @SerializedName("patient_id") val patientId: String? = "",
                         @SerializedName("name") val name: String? = "",
                         @SerializedName("doctor_mobile") val doctorMobile: String? = "",
                         @SerializedName("visit_id") val visitId: String? = "",
                         @SerializedName("test_cost") val testCost: String? = "")
