/*
 * Wraps a nullable TestListData with an integer status and two nullable message strings.
 */
package com.belravel.b2c.data.network.models.other.testList

data class TestReportsListResponse (
    var status : Int,
    var msg : String?,
    var mobile_msg : String?,
    var data : TestListData?
)
