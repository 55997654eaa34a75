/*
 * Models a response whose data wraps a list of ModelPrescriptionImage, with no err field; by
 * default data holds an empty list.
 */
package com.belravel.b2c.data.network.models.responses

import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage

data class GetPrescriptionsUploadedByMeResponse(
    val data: Data? = Data(),
    val mobile_msg: String? = "",
    val msg: String? = "",
    val status: Int = 0
) {
    data class Data(
        val list: ArrayList<ModelPrescriptionImage>? = ArrayList()
    )
}
