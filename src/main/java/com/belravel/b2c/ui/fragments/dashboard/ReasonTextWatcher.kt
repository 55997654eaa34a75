/*
 * Watches the cancellation reason field in the dialog that DashboardFragment builds. Empty text
 * swaps the field for a placeholder section; non-empty text shows the field again and reports the
 * trimmed reason through onReasonChanged.
 */
package com.belravel.b2c.ui.fragments.dashboard

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R

class ReasonTextWatcher(
    private val view: View,
    private val onReasonChanged: (String) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        // For example, "  late  " reports "late"; clearing the field does not call onReasonChanged
        // at all.
        if (s.toString().isEmpty()) {
            view.findViewById<EditText>(R.id.etComment).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.llPlaceHolderSectionReason).visibility = View.VISIBLE

        } else {
            view.findViewById<LinearLayout>(R.id.llPlaceHolderSectionReason).visibility = View.GONE
            view.findViewById<EditText>(R.id.etComment).visibility = View.VISIBLE
            val reason = s.toString()
            onReasonChanged(reason.trim())
            DebugLog.log("comment:-" + reason.trim())
        }
    }
}
