package com.belravel.b2c.data.network.models.other.other

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The texts of a consent dialog and the preference key its checkbox is saved under; it travels to
 * the dialog in a Bundle.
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
