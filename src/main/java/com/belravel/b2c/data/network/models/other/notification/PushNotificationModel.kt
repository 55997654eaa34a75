/*
 * Carries the same seven notification fields plus five more, all mutable, nullable and defaulting
 * to empty strings, and is Parcelable so an instance can be put in an Intent or Bundle.
 */
package com.belravel.b2c.data.network.models.other.notification

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel writing and reading code from the primary-constructor properties,
 * so a property added there is parcelled without more code.
 */
@Parcelize
data class PushNotificationModel(
    var title: String? = "",
    var body: String? = "",
    var type: String? = "",
    var element_id: String? = "",
    var big_image: String? = "",
    var url: String? = "",
    var notification_id: String? = "",
    var msbuserid: String? = "",
    var timestamp: String? = "",
    var doctorname: String? = "",
    var patientname: String? = "",
    var doctorid: String? = ""
) : Parcelable
