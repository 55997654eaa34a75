/*
 * Closes the given AlertDialog when any view it is attached to is clicked.
 */
package com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails

import android.app.AlertDialog
import android.view.View

class DismissDialogListener(val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
