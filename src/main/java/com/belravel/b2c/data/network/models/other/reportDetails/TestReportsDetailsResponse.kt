/*
 * Response envelope: message texts, an integer status defaulting to zero, and nullable report
 * details.
 */
package com.belravel.b2c.data.network.models.other.reportDetails

data class TestReportsDetailsResponse(val msg: String? = "", val data: ReportDetails?,
                                      val mobile_msg: String? = "", val status: Int = 0)
