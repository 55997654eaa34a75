/*
 * Holds the reply to an address listing request: a status code, two message strings, an error slot
 * and a list of addresses. The nested Address is Parcelable, so one entry can be put in a Bundle
 * or Intent.
 */
package com.belravel.b2c.data.network.models.other.manageAddress

import android.os.Parcelable
import androidx.annotation.Keep

import com.belravel.b2c.data.network.models.responses.ZoneListingResponse
import kotlinx.parcelize.Parcelize

/**
 * With no arguments, status is 0 and data is an empty list. The nullable fields start as empty
 * strings but can still hold null if null is passed in.
 */
@Keep
data class AddressListingResponse(
val status: Int = 0,
val msg: String? = "",
val mobile_msg: String? = "",
val data: ArrayList<Address>? = arrayListOf(),
val err: Any? = Any()
) {
    /**
     * isSelected is the only var, so it can change after construction. is_default, cod_status and
     * locker_available are Ints, not Booleans.
     */
    @Keep
    @Parcelize
    data class Address(
        val address_type: String? = "",
        val user_id: Int = 0,
        val id: Int = 0,
        val first_name: String? = "",
        val last_name: String? = "",
        val address_1: String? = "",
        val address_2: String? = "",
        val landmark: String? = "",
        val mobile: String? = "",
        val type: String? = "",
        val postcode: String? = "",
        val zone: ZoneListingResponse.Data = ZoneListingResponse.Data(),
        val name: String? = "",
        val city: String? = "",
        val street: String? = "",
        val location: String? = "",
        val country: String? = "",
        val latitude: String? = "",
        val longitude: String? = "",
        val operation_hours: String? = "",
        val working_days: String? = "",
        val locker_available: Int = 0,
        val locker_postcode: String? = "",
        val is_default: Int = 0,
        val cod_status: Int = 0,
        var isSelected: Int? = 0
    ) : Parcelable
}
