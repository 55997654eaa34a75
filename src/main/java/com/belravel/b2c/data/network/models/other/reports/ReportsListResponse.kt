/*
 * Reports reply: message strings, integer status defaulting to zero, nullable TestReportsList
 * list.
 */
package com.belravel.b2c.data.network.models.other.reports

import java.util.ArrayList

data class ReportsListResponse(
    val msg: String?= "",
    val data: ArrayList<TestReportsList>?,
    val mobile_msg: String? = "",
    val status: Int = 0
)
