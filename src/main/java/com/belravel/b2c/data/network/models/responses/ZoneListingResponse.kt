package com.belravel.b2c.data.network.models.responses

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The delivery zones (MS_zoneList): data is the list itself. A zone travels to the zone picker in a
 * Bundle, so it is Parcelable.
 */
data class ZoneListingResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: ArrayList<Data> = ArrayList(),
    val err: Any? = null
) {
    @Parcelize
    data class Data(
        var id: String = "",
        var title: String = ""
    ) : Parcelable
}
