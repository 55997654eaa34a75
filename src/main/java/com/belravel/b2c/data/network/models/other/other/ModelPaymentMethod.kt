/*
 * Parcelable payment method whose constructor defaults allow building it with no arguments;
 * isSelected is its only mutable, nullable field.
 */
package com.belravel.b2c.data.network.models.other.other

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ModelPaymentMethod(
    val id: Int = 0,
    val image_url: String = "",
    val name: String = "",
    val display_name: String = "",
    val description: String = "",
    val available: Int = 0,
    val comment: String = "",
    var isSelected: Int? = 0

) : Parcelable
