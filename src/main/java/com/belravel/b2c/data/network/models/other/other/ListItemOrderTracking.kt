/*
 * Parcelable tracking entry of four strings, whose parcel code Parcelize generates from the
 * constructor properties.
 */
package com.belravel.b2c.data.network.models.other.other

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ListItemOrderTracking(
    val title: String,
    val comment: String,
    val added_on: String,
    val status: String
) : Parcelable
