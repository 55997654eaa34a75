/*
 * Data class whose nullable mobile, OTP and geofence status strings each default to empty.
 */
package com.belravel.b2c.data.network.models.requests

data class LoginLocationValidationRequest(
    var mobile: String? = "",
    var otp: String? = "",
    var geofence_status: String? = ""
)
