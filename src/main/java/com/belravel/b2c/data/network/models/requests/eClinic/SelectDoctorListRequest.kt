/*
 * Doctor-list query values, with limit and offset held as strings rather than numbers, all
 * defaulting to empty.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

data class SelectDoctorListRequest(
    var limit: String? = "",
    var offset: String? = "",
    var speciality: String? = "",
    var search: String? = "",
    var sortBy: String? = "",
)
