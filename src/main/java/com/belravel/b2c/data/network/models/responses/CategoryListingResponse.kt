/*
 * Models a category listing reply, in which status and message fields wrap a Data object holding
 * an optional list of categories.
 */
package com.belravel.b2c.data.network.models.responses

import java.util.ArrayList

data class CategoryListingResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    data class Data(
        val categories: ArrayList<Category>? = arrayListOf()
    ) {
        /**
         * Every field has a default, so Category() builds with empty strings and zero counts, and
         * has_subcategory is an Int rather than a Boolean.
         */
        data class Category(
            val id: String? = "",
            val category_name: String? = "",
            val image: String? = "",
            val description: String? = "",
            val product_count: Int = 0,
            val sub_category_count: Int = 0,
            val has_subcategory: Int = 0
        )
    }
}
