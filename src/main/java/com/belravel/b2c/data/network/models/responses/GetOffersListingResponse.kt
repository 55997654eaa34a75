/*
 * Models a response with a status code, messages, an err value and a list of coupon entries, each
 * carrying a code, texts, dates, a cart minimum and redemption counts.
 */
package com.belravel.b2c.data.network.models.responses

data class GetOffersListingResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: List<Data>? = listOf(),
    val err: Any? = Any()
) {
    /**
     * Every field has a default, so an entry can be built with no arguments; nullable strings
     * default to an empty string rather than null.
     */
    data class Data(
        val coupon_id: Int = 0,
        val coupon_code: String? = "",
        val title: String? = "",
        val description: String? = "",
        val coupon_type: String? = "",
        val terms: String? = "",
        val image_url: String? = "",
        val type: String? = "",
        val min_cart_value: Int = 0,
        val end_date: String? = "",
        val redemption_count: Int = 0,
        val start_date: String? = "",
        val redemption_limit: Int = 0
    )
}
