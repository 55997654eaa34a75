package com.belravel.b2c.data.network.models.other.other

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Texts of the user-consent dialog; an empty text hides its view. The checkbox state is stored
 * under shared_preference_key.
 */
@Parcelize
data class UserConsent(
    var title: String = "",
    var description: String = "",
    var confirmation_message: String = "",
    var button1Text: String = "",
    var button2Text: String = "",
    var shared_preference_key: String = ""
) : Parcelable
