/*
 * Holds a server reply whose data and err are left untyped, so Gson fills them with whatever JSON
 * shape arrives, such as maps or lists.
 */
package com.belravel.b2c.data.network.models.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResponseWithoutData(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("msg")
    val msg: String? = "",
    @SerializedName("mobile_msg")
    val mobile_msg: String? = "",
    @SerializedName("data")
    val `data`: Any? = Any(),
    @SerializedName("err")
    val err: Any? = Any()
)
