/*
 * Stateless dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.belravel.b2c.ui.fragments.globalsearch

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
