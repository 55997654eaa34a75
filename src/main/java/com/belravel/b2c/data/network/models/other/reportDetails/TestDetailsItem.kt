/*
 * Holds one test's price, name and type, each kept as a string.
 */
package com.belravel.b2c.data.network.models.other.reportDetails

data class TestDetailsItem(val price: String? = "", val name: String? = "", val type: String? = "")
