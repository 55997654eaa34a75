/*
 * Gson parses a doctor listing reply into this holder: one Data per listed doctor, plus extra_data
 * value and display_text pairs. Every outer parameter has a default, so Gson uses the generated
 * no-arg constructor and absent keys keep their defaults, while an explicit JSON null still yields
 * null.
 */
package com.belravel.b2c.data.network.models.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * xTotalCount has no SerializedName, so Gson only fills it from a key with exactly that name;
 * because it is a var, it can also be set after parsing.
 */
@Keep
data class SelectDoctorListingResponse(
    @SerializedName("err")
    val err: String? = "",
    @SerializedName("mobile_msg")
    val mobile_msg: String? = "",
    @SerializedName("msg")
    val msg: String? = "",
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("data")
    val data: ArrayList<Data>? = arrayListOf(),
    @SerializedName("extra_data")
    val extra_data: ArrayList<ExtraData>? = arrayListOf(),
    var xTotalCount: Int = 0
) {
    /**
     * ExtraData has no no-arg constructor, so Gson skips the declared defaults; is_selected stays
     * false unless the JSON sets it.
     */
    @Keep
    data class ExtraData(
        @SerializedName("value")
        val value: String?,
        @SerializedName("display_text")
        val display_text: String?,
        var is_selected:Boolean = false
    )

    /**
     * Gson bypasses the declared defaults here too; missing numeric keys still read as zero
     * because they are JVM primitives.
     */
    @Keep
    data class Data(
        @SerializedName("country_code")
        val country_code: String?,
        @SerializedName("doc_charges")
        val doc_charges: Int,
        @SerializedName("rating_count")
        val rating_count: Int,
        @SerializedName("rating")
        val rating: Double,
        @SerializedName("email")
        val email: String?,
        @SerializedName("first_name")
        val first_name: String?,
        @SerializedName("id")
        val id: Int,
        @SerializedName("last_name")
        val last_name: String?,
        @SerializedName("mobile")
        val mobile: String?,
        @SerializedName("photo")
        val photo: String?,
        @SerializedName("speciality")
        val speciality: String?,
        @SerializedName("qualification")
        val qualification: String?,
        @SerializedName("degree")
        val degree: String?,
        @SerializedName("location")
        val location: String?,
        @SerializedName("career_start_date")
        val career_start_date: String?,
        @SerializedName("video_call_availability")
        val video_call_availability: Int = 0,
        @SerializedName("video_call_charges")
        val video_call_charges: Float = 0.0f
    )
}
