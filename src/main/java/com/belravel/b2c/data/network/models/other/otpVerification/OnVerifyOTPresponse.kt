/*
 * Response model for OTP verification, made of a status, two messages, an untyped error and an
 * optional Data payload holding user details, a token, a geofence flag and supported cities.
 * Kotlin constructor defaults give each nested object an empty instance.
 */
package com.belravel.b2c.data.network.models.other.otpVerification

import android.os.Parcelable
import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected
import kotlinx.parcelize.Parcelize
import java.io.Serializable

data class OnVerifyOTPresponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = null
) : Serializable {
    data class Data(
        val userdata: Userdata? = Userdata(),
        val user_exist: String? = "",
        val token: String? = "",
        val check_geofence: String? = "1",
        val supported_cities: ArrayList<SupportedCities>? = ArrayList()
    ) : Serializable {
        data class Userdata(
            val id: Int = 0,
            val referral_code: String? = "",
            val gender: String? = "",
            val referrer_code: String? = "",
            val first_name: String? = "",
            val email: String? = "",
            val mobile: String? = "",
            val country_code: String? = "",
            val city_selected: String? = "",
            val last_name: String? = "",
            val dob: String? = "",
            val photo: String? = "",
            val city_id: String? = "",
            val type_id: String? = "",
            val hmo: ArrayList<HMODataSelected>? = ArrayList()
        ) : Serializable
    }

    @Parcelize
    data class SupportedCities(
        val city_name: String? = "",
        val polygon: ArrayList<ArrayList<Double>> = ArrayList()
    ) : Parcelable, Serializable
}
