/*
 * Holds a user profile as nested immutable data classes: an outer status and message envelope, a
 * Data part with a token, and Userdata with the profile fields.
 */
package com.belravel.b2c.data.network.models.responses

/**
 * Every parameter has a default, so all of these classes can be built with no arguments, and
 * nested parts start as empty objects rather than null.
 */
data class GetUserProfileResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
)
{
    data class Data(
        val token: String? = "",
        val userdata: Userdata? = Userdata()
    ) {
        /**
         * Numeric ids default to 0, and text fields default to empty strings.
         */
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
            val city_id: Int = 0,
            val type_id: Int = 0
        )
    }
}
