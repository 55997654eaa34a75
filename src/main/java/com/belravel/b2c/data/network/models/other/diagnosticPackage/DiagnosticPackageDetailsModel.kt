/*
 * Carries a status code, message strings and one optional package item, and is Serializable so it
 * can be passed whole.
 */
package com.belravel.b2c.data.network.models.other.diagnosticPackage

import java.io.Serializable

data class DiagnosticPackageDetailsModel(
    val status: Int =0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: DiagnosticPackageModel.Data.ListItem?,
    val err: String? = ""
) : Serializable
