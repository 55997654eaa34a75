/*
 * Parcelable department-and-description pair whose parcel reading and writing Parcelize generates.
 */
package com.belravel.b2c.data.network.models.other.other

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ListItemOrderInstructions(val dept: String, val desc: String) : Parcelable
