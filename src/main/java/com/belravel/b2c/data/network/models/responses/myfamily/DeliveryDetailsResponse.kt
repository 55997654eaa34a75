/*
 * Extends BaseResponse with an optional nested record of delivery charge, delivery time,
 * description text and a nullable float cashback, defaulting to empty or zero.
 */
package com.belravel.b2c.data.network.models.responses.myfamily

import com.belravel.b2c.data.network.models.responses.common.BaseResponse

data class DeliveryDetailsResponse(
    val data: Data? = Data()
) : BaseResponse() {

    data class Data(
        val delivery_charges: String? = "",
        val delivery_time: String? = "",
        val hbc_description : String? = "",
        val healthies_cashback: Float ? = 0.0F
    )
}
