/*
 * Holds one category entry; only initChar has no default, so every construction must supply it.
 */
package com.belravel.b2c.data.network.models.other.dashboard

class YbCategoriesData(
    val id: String? = "",
    val category_name: String? = "",
    val image: String? = "",
    val description: String? = "",
    val product_count: Int = 0,
    val has_subcategory: Int = 0,
    var initChar: String?,
)
