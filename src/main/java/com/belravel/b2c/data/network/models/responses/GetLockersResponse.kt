/*
 * Maps the lockers list reply with Gson into an envelope holding a status code, messages, an
 * untyped error and the locker records. Each locker is Parcelable, so it can be passed between
 * Android components; its selection, distance and header fields are var and can change after
 * parsing.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
data class GetLockersResponse(
    val status: Int = 0,
    val data: ArrayList<ModelLocker>? = arrayListOf(),
    val msg: String? = "",
    val mobile_msg: String? = "",
    val err: Any? = Object()
) {
    /**
     * Every parameter has a default, so missing keys keep those defaults; a distance of
     * Double.MAX_VALUE compares greater than any real distance.
     */
    @Parcelize
    data class ModelLocker(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("name")
        val name: String = "",
        @SerializedName("city")
        val city: String? = "",
        @SerializedName("street")
        val street: String? = "",
        @SerializedName("location")
        val location: String = "",
        @SerializedName("postcode")
        val postcode: String? = "",
        @SerializedName("country")
        val country: String? = "",
        @SerializedName("latitude")
        var latitude: String = "",
        @SerializedName("longitude")
        var longitude: String = "",
        @SerializedName("operation_hours")
        val operation_hours: String? = "",
        @SerializedName("working_days")
        val working_days: String? = "",
        @SerializedName("status")
        val status: String? = "",
        @SerializedName("cod_status")
        val cod_status: Int = 0,
        @SerializedName("zone_id")
        var zone_id: String = "",
        @SerializedName("zone_name")
        var zone_name: String = "",
        @SerializedName("isSelected")
        var isSelected: Int? = 0,
        @SerializedName("distance")
        var distance: Double? = Double.MAX_VALUE,
        @SerializedName("distanceText")
        var distanceText: String? = "",
        @SerializedName("showHeader")
        var showHeader: Int = 0,
    ) : Parcelable
}
