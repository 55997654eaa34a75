/*
 * Carries one coupon id string, empty until a caller assigns it.
 */
package com.belravel.b2c.data.network.models.requests

class CancelCouponsRequest {
    var coupon_id:String = ""
}
