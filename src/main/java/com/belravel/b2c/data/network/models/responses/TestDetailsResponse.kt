/*
 * Gson fills this test detail reply, and Parcelize generates its Parcelable code so it can be
 * passed between Android components.
 */
package com.belravel.b2c.data.network.models.responses

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * RawValue makes Parcelize write err through Parcel.writeValue, so err must hold a type that
 * Parcel supports.
 */
@Keep
@Parcelize
data class TestDetailsResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("msg")
    val msg: String? = "",
    @SerializedName("mobile_msg")
    val mobile_msg: String? = "",
    @SerializedName("data")
    val `data`: ModelDiagnosticTest = ModelDiagnosticTest(),
    @SerializedName("err")
    val err: @RawValue Any? = null
) : Parcelable
