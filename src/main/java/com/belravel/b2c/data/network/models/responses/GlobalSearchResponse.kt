/*
 * Models a search reply: a status code, two optional messages and a Data block holding two product
 * lists, each field defaulted so an instance can be built with no arguments.
 */
package com.belravel.b2c.data.network.models.responses

data class GlobalSearchResponse (
    val status : Int = 0,
    val msg : String? = "",
    val mobile_msg : String? = "",
    val data : Data? = Data()
) {
    /**
     * Both lists default to new empty lists, but their types still allow null, so readers must
     * check for null before iterating.
     */
    data class Data(
        val list : ArrayList<ModelProductSearch>? = arrayListOf(),
        val history : ArrayList<ModelProductSearch>? = arrayListOf()
    ){
        /**
         * Prices and discount_percentage are Float defaulting to 0.0f; otc, is_mecure and yb_flag
         * are Int, not Boolean.
         */
        data class ModelProductSearch(
            val id: Int = 0,
            val brand_name: String? = "",
            val otc: Int = 0,
            val is_mecure: Int = 0,
            val route: String? = "",
            val form: String? = "",
            val name: String? = "",
            val unit: String? = "",
            val packed_size: String? = "",
            val ingredients: String? = "",
            val image: String? = "",
            val manufacturer: String? = "",
            val category_name: String? = "",
            val stock: Int = 0,
            val yb_flag: Int = 0,
            val discounted_price: Float = 0.0f,
            val original_price: Float = 0.0f,
            val sub_title: String? = "",
            val discount_percentage: Float = 0.0f,
            val naira_amount: Int = 0,
            val description: String? = "",
        )
    }
}
