/*
 * Holds a product list reply: a status code, messages, an error value and a data section with
 * products and filters, where each filter carries named values.
 */
package com.belravel.b2c.data.network.models.other.other

data class ModelProductListResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    data class Data(
        val list: ArrayList<ModelProduct>? = ArrayList(),
        val filters: ArrayList<Filter>? = ArrayList()
    ) {
        data class Filter(
            val filter_name: String? = "",
            val filter_array: ArrayList<FilterValues>? = ArrayList(),
            var is_selected: Int? = 0
        ) {
            data class FilterValues(
                val name: String? = "",
                var is_selected: Int? = 0
            )
        }
    }
}
