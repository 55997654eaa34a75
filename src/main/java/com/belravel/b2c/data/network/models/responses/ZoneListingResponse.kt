package com.belravel.b2c.data.network.models.responses

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * GET v1/MS_zoneList: the delivery zones an address can be placed in, each {id, title}.
 */
data class ZoneListingResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: ArrayList<Data> = ArrayList(),
    val err: Any? = Any()
) {
    @Parcelize
    data class Data(
        val id: Int = 0,
        val title: String = ""
    ) : Parcelable
}
