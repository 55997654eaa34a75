/*
 * Holds a nullable list of TestReportsList entries under listDetails.
 */
package com.belravel.b2c.data.network.models.other.reports

import java.util.ArrayList

data class TestReportData(
    val listDetails:ArrayList<TestReportsList>?
)
