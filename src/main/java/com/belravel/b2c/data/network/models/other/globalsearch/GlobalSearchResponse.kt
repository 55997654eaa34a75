/*
 * Holds the shape of a global search reply: a status envelope that wraps an optional Data, whose
 * optional list carries one SearchItem per result, each with text, flag and price fields.
 */
package com.belravel.b2c.data.network.models.other.globalsearch

/**
 * Every field except data has a default, so code that constructs this must pass data explicitly,
 * even as null.
 */
data class GlobalSearchResponse(
    val status : Int = 0,
    val msg : String? = "",
    val mobile_msg : String? = "",
    val data : Data?,
    val err : String? = ""
){
    data class Data(
        val list : ArrayList<SearchItem>?
    ){
        /**
         * Numeric fields are non-null and default to 0 when left out; string fields are nullable,
         * so readers must handle null as well as empty.
         */
        data class SearchItem(
            val id: String? = "0",

            val name: String? = "",

            val otc : Int = 0,

            val is_mecure : Int = 0,

            val price : Float = 0f,

            val route: String? = "",

            val form : String? = "",

            val brand_name : String? = "",

            val packed_size : String? = "",

            val ingredients : String? = "",

            val image : String? = "",

            val sub_title : String? = "",

            val manufacturer : String? = "",

            val category_name : String? = "",

            val stock : Int = 0,

            val yb_flag : Int = 0,

            val original_price : Float = 0f,

            val discount_percentage : Float = 0f,

            val discounted_price : Float = 0f,

            val naira_amount : Int = 0,

            val unit : String? = ""
        )

    }

}
