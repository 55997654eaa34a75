/*
 * Holds the reply to an OTP send: status, messages, an error list and nested data.
 */
package com.belravel.b2c.data.network.models.other.otpVerification

data class sendOTPresponse(var status: String? = "",
                         var msg:String? = "",
                         var mobile_msg:String? = "",
                         var data: sentOTPdata?,
                         var err:ArrayList<String>? = ArrayList()
){
    /**
     * Wraps user_exist; the data field has no default value.
     */
    data class sentOTPdata(var user_exist:String?
    )

}
