/*
 * Coupon-list query by type, cart amount and tests, all defaulting empty.
 */
package com.belravel.b2c.data.network.models.requests.coupon

data class CouponListRequest(
    var type: String? = "",
    var cart_amount: String? = "",
    var tests: String? = "",

)
