/*
 * Holds the product-details reply as nested data classes: the outer envelope carries status and
 * messages, Data carries one product's fields, and Company sits inside Data. Every constructor
 * parameter has a default, so Kotlin also generates a no-argument constructor for each class.
 */
package com.belravel.b2c.data.network.models.other.other

/**
 * The default err is a fresh Any instance, so err is non-null unless null is passed explicitly.
 */
data class ModelProductDetailsResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    /**
     * Numeric fields are non-null and default to zero, so an unset value reads the same as a real
     * zero. Only packing_quantity and max_cart_quantity are var, and max_cart_quantity alone
     * defaults to null.
     */
    data class Data(
        val prod_id: String? = "",
        val ingredients: String? = "",
        val name: String? = "",
        val otc: Int = 0,
        val is_mecure: Int = 0,
        val image: String? = "",
        val form: String? = "",
        val formula: String? = "",
        val discount: Float = 0f,
        val stock: Int = 0,
        val description: String? = "",
        val naira: Int = 0,
        val unit: String? = "",
        var packing_quantity: String? = "",
        val serving_size: String? = "",
        val serving_per_container: String? = "",
        val active_ingredients: String? = "",
        val amount_per_serving: String? = "",
        val daily_value: String? = "",
        val does_not_contain: String? = "",
        val other_ingredient: String? = "",
        val directions: String? = "",
        val warning: String? = "",
        val packet_count: String? = "",
        val title1: String? = "",
        val title2: String? = "",
        val type_of_formulation: String? = "",
        val month_supply: String? = "",
        val bottle_image: String? = "",
        val custom_content_1: String? = "",
        val custom_content_2: String? = "",
        val sub_title: String? = "",
        val discount_percentage: Float = 0f,
        val naira_amount: Float = 0f,
        val healthies_amount: Float = 0f,
        val original_price: Float = 0f,
        val discounted_price: Float = 0f,
        val cart_quantity: Int = 0,
        var max_cart_quantity: Int? = null,
        val company: Company? = Company(),
        val is_price_estimated: Int = 0,
        val content: Float = 0f
    ) {
        // Data's company field defaults to a new Company with empty strings, so it is non-null
        // unless null is given.
        data class Company(
            val name: String? = "",
            val address: String? = "",
            val license: String? = ""
        )
    }
}
