/*
 * Models a city listing reply, in which status and message fields wrap an optional list of cities.
 */
package com.belravel.b2c.data.network.models.responses

import java.util.ArrayList

data class CityListingResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    data class Data(
        val city_list: ArrayList<City>? = arrayListOf()
    ) {
        /**
         * The is_active field is an Int flag, and both id and is_active default to 0.
         */
        data class City(
            val id: Int = 0,
            val name: String? = "",
            val is_active: Int = 0
        )
    }
}
