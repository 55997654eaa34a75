/*
 * Describes one report list entry, mapping JSON keys to properties through Gson SerializedName
 * annotations. Every value, including costs, dates and counts, is a nullable string that defaults
 * to empty, so callers must parse numbers and dates themselves.
 */
package com.belravel.b2c.data.network.models.other.reports

import com.google.gson.annotations.SerializedName

/**
 * Keys mix snake_case, camelCase and "VisitDate", so each annotation must match the reply's key
 * exactly.
 */
data class TestReportsList(
    @SerializedName("is_report_ready") val isReportReady:String?="",
    @SerializedName("gender") val gender:String?="",
    @SerializedName("total_cost") val totalCost:String?="",
    @SerializedName("visit_unique_id") val visitUniqueId:String?="",
    @SerializedName("VisitDate") val visitDate:String?="",
    @SerializedName("type") val type:String?="",
    @SerializedName("visit_from_belravel") val visitFromBelravel:String?="",
    @SerializedName("dob") val dob:String?="",
    @SerializedName("patient_id") val patientId:String?="",
    @SerializedName("totalVisitTest") val totalVisitTest:String?="",
    @SerializedName("totalVisitAuthenticatedTest") val totalVisitAuthenticatedTest:String?="",
    @SerializedName("name") val name:String?="",
    @SerializedName("visit_id") val visitId:String?="",
    @SerializedName("test_cost") val testCost:String?="",
    @SerializedName("paidAmount") val paidAmount:String?=""
)
