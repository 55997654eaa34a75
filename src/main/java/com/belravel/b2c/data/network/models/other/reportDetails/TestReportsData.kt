/*
 * Wraps one nullable ReportDetails, which Gson reads from the key listDetails.
 */
package com.belravel.b2c.data.network.models.other.reportDetails

data class TestReportsData(val listDetails: ReportDetails?)
