/*
 * Serializable response holding a status code, messages, an error that defaults to empty, and an
 * optional list of diagnostic tests.
 */
package com.belravel.b2c.data.network.models.other.diagnosticTest

import java.io.Serializable

data class DiagnosticTest(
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
