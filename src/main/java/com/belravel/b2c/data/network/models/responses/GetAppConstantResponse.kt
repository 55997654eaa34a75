/*
 * Models app constants nested two levels deep; the defaults build each level empty, so data and
 * constants are non-null unless null is passed.
 */
package com.belravel.b2c.data.network.models.responses

data class GetAppConstantResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    data class Data(
        val constants: Constants? = Constants()
    ) {
        data class Constants(
            val ios_version: String? = "",
            val android_version: String? = "",
            val ios_mandatory: String? = "",
            val android_mandatory: String? = "",
            val check_geofence: String? = "",
            var max_cart_quantity: Int? = null
        )
    }
}
