/*
 * Mutable registration request body with personal, contact, invite and OTP fields as empty-default
 * strings, plus a list of selected HMO entries.
 */
package com.belravel.b2c.data.network.models.requests

import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected

class RegistrationRequest {
    var first_name: String = ""
    var last_name: String = ""
    var email: String = ""
    var gender: String = ""
    var dob: String = ""
    var mobile: String = ""
    var invite_code: String = ""
    var country_code: String = ""
    var otp: String = ""
    /**
     * Starts as an empty list, so entries can be added without a null check.
     */
    var hmo: ArrayList<HMODataSelected> = ArrayList()
}
