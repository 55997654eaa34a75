/*
 * Holds mutable mobile, country code, verified_by and OTP strings, defaulting empty.
 */
package com.belravel.b2c.data.network.models.responses

class VerifyOtpResponses {
    var mobile: String = ""
    var country_code: String = ""
    var verified_by: String = ""
    var otp: String = ""
}
