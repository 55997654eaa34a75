/*
 * Holds a response status, message and error strings, and an optional nested list of slot items
 * under data.
 */
package com.belravel.b2c.data.network.models.other.diagnostic

import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem

import java.io.Serializable

data class AvailableSlotModel(
    val status: Int = 0,

    val msg: String? = "",

    val mobile_msg: String? = "",

    val data: Data?,

    val err: String? = ""
) : Serializable {


    data class Data(
        val list: ArrayList<SlotsListItem>?
    )
}
