/*
 * Provides one shared dialog button listener whose only action is to dismiss the dialog that was
 * clicked.
 */
package com.belravel.b2c.ui.fragments.otpFragment

import android.content.DialogInterface

internal class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        val DISMISS = DismissClickListener()
    }
}
