/*
 * Serializable response shaped like DiagnosticTest, with a status, messages, an error that
 * defaults to empty, and an optional test list.
 */
package com.belravel.b2c.data.network.models.other.diagnosticTest

import java.io.Serializable

class RecommededTestListResponse(
    val data: Data?,
    val mobile_msg: String?,
    val msg: String?,
    val status: Int,
    val err: String? = ""
):Serializable {
    data class Data(
        val list: ArrayList<ModelDiagnosticTest>?
    ) : Serializable
}
