/*
 * Holds a delete-family-member response: message texts, a data string and a status, set once by
 * the constructor; data has no default.
 */
package com.belravel.b2c.data.network.models.other.other

class DeleteFamilyMemberResponse {
    constructor(
        msg: String? = "",
        data: String?,
        mobile_msg: String? = "",
        status: Int = 0
    ) {
        this.msg = msg
        this.data = data
        this.mobile_msg = mobile_msg
        this.status = status
    }

    val msg: String?
    val data: String?
    val mobile_msg: String?
    val status: Int
}
