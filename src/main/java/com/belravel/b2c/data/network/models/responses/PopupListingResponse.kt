package com.belravel.b2c.data.network.models.responses

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The server's popups for the user. A popup travels to its dialog in a Bundle, so it is Parcelable;
 * its type picks the dialog (feedback, navigate or otp).
 */
data class PopupListingResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = null
) {
    data class Data(
        val popups: ArrayList<Popup> = ArrayList()
    ) {
        @Parcelize
        data class Popup(
            var id: Int = 0,
            var type: String = "",
            var element_id: Int = 0,
            var title: String = "",
            var message: String = "",
            var image: String = "",
            var action_button_text: String = "",
            var action_button_method: String = "",
            var show_rate_dialog: Boolean = false,
            var user_rating: Int = 0,
            var user_comment: String = ""
        ) : Parcelable
    }
}
