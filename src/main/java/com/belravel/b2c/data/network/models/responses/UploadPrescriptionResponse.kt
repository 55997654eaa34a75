/*
 * Models a prescription upload reply whose only payload is a list of bullet messages, empty by
 * default.
 */
package com.belravel.b2c.data.network.models.responses

data class UploadPrescriptionResponse(
    val status: Int = 0,
    val msg: String = "",
    val mobile_msg: String = "",
    val data: Data = Data(),
    val err: Any = Any()
) {
    data class Data(
        val bullet_messages: java.util.ArrayList<String> = java.util.ArrayList()
    )
}
