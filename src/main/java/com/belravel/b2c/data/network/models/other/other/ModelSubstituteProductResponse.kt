/*
 * Holds a substitute product reply: a status, messages, a string error and a product list that
 * defaults to empty.
 */
package com.belravel.b2c.data.network.models.other.other

data class ModelSubstituteProductResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: String? = ""
) {
    data class Data(
        val list: ArrayList<ModelProduct>? = ArrayList()
    )
}
