/*
 * Parcelable holder of one appointment id, empty by default, so it can be put into Android
 * bundles.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RetryPaymentRequest(
    var appointment_id: String? = "",
) : Parcelable
