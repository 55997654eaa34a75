/*
 * Wrapper whose list of DiagnosticCenter entries may itself be null.
 */
package com.belravel.b2c.data.network.models.other.centerList

data class DiagnosticCenterListData(val list: ArrayList<DiagnosticCenter>?)
