/*
 * Dialog button listener that dismisses its dialog and does nothing else.
 */
package com.belravel.b2c.ui.fragments.dashboard

import android.content.DialogInterface

internal object CloseDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
