package com.belravel.b2c.data.network.models.responses.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The envelope every answer of the server has: status 1 means success, msg is the technical
 * message and mobile_msg the one to show. Used alone for answers without data, and extended by
 * responses that add their own data (DeliveryDetailsResponse).
 */
@Keep
open class BaseResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("mobile_msg")
    val mobile_msg: String = ""
) {
    override fun toString(): String = "BaseResponse(status=$status, msg=$msg, mobile_msg=$mobile_msg)"
}
