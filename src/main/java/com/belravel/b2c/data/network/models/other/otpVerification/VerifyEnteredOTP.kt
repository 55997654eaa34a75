/*
 * Mutable holder for a mobile number and its entered OTP; both start null.
 */
package com.belravel.b2c.data.network.models.other.otpVerification

class VerifyEnteredOTP {
    var mobile: String? = null

    var otp: String? = null
}
