package com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import kotlin.jvm.internal.Ref

class CommentTextWatcher(val viewLayout: View, val ref: Ref.ObjectRef<String?>) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // An empty field hides etComment and shows the rating placeholder, and any text swaps them
        // back. The text is stored in ref, trimmed (e.g. "  good " becomes "good"), so
        // clearing the field stores an empty value in ref.
        if (s!!.isEmpty()) {
            ref.element = s.toString().trim()
            viewLayout.findViewById<EditText>(R.id.etComment).visibility = View.GONE
            viewLayout.findViewById<LinearLayout>(R.id.llPlaceHolderSectionRating).visibility =
                View.VISIBLE
        } else {
            viewLayout.findViewById<LinearLayout>(R.id.llPlaceHolderSectionRating).visibility =
                View.GONE
            viewLayout.findViewById<EditText>(R.id.etComment).visibility = View.VISIBLE
            ref.element = s.toString().trim()
            DebugLog.log("commentRating:-" + ref.element)
        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
