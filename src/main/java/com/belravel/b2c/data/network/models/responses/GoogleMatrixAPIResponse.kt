/*
 * Holds a reply shaped as rows of elements, where each element carries a distance and a duration
 * as text plus an integer value, and its own status.
 */
package com.belravel.b2c.data.network.models.responses

import java.util.ArrayList

data class GoogleMatrixAPIResponse(
    val destination_addresses: ArrayList<String>? = ArrayList(),
    val origin_addresses: ArrayList<String>? = ArrayList(),
    val rows: ArrayList<Row> = ArrayList(),
    val status: String? = ""
) {
    data class Row(
        val elements: ArrayList<Element> = ArrayList()
    ) {
        /**
         * Every parameter has a default, so each nested class can also be built with no arguments.
         */
        data class Element(
            val distance: Distance = Distance(),
            val duration: Duration? = Duration(),
            val status: String? = ""
        ) {
            data class Distance(
                val text: String? = "",
                val value: Int = 0
            )

            data class Duration(
                val text: String? = "",
                val value: Int = 0
            )
        }
    }
}
