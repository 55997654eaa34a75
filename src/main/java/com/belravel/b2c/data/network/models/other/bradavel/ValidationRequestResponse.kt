/*
 * Result of validating a dialing number, with nested carrier and format details; omitted arguments
 * default to empty strings, zero or false.
 */
package com.belravel.b2c.data.network.models.other.bradavel

data class ValidationRequestResponse(
    val id: String? = "",
    val type: String? = "",
    val dialing_number: String? = "",
    val validation_info: ValidationInfo? = ValidationInfo()
) {

    /**
     * When omitted, country_code defaults to 0 and is_mobile to false.
     */
    data class ValidationInfo(
        val country_code: Int = 0,
        val country_iso_code: String? = "",
        val carrier: String? = "",
        val is_mobile: Boolean = false,
        val e164_format: String? = "",
        val formatting: String? = ""
    )
}
