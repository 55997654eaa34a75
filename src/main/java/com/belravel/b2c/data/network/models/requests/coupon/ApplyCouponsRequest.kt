/*
 * Mutable coupon-application fields, each nullable and defaulting to empty.
 */
package com.belravel.b2c.data.network.models.requests.coupon

class ApplyCouponsRequest {
    var coupon_code: String?  ="";
    var cart_amount: String? = "";
    var tests: String? =""
}
