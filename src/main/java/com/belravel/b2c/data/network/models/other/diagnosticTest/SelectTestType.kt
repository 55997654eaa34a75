/*
 * Holds a nullable list of test-type entries whose text fields default to empty and whose
 * enableLive flag defaults to true.
 */
package com.belravel.b2c.data.network.models.other.diagnosticTest

data class SelectTestType(
    val data: ArrayList<Data>?,
) {
    data class Data(
        val action: String? = "",
        val action_title: String? = "",
        val description: String? = "",
        val image: String? = "",
        val method: String? = "",
        val title: String? = "",
        var enableLive: Boolean = true
    )
}
