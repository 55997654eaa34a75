/*
 * Carries msg, mobile_msg, the family data and an integer status that defaults to 0.
 */
package com.belravel.b2c.data.network.models.other.myFamily

data class MyFamilyListResponse(
    val msg: String? = "",
    val data: MyFamilyData?,
    val mobile_msg: String? = "",
    val status: Int = 0
)
