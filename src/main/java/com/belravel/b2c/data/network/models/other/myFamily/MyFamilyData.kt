/*
 * Holds the nullable list of family records carried as MyFamilyListResponse's data.
 */
package com.belravel.b2c.data.network.models.other.myFamily

data class MyFamilyData(
    val result: List<MyFamily>?
)
