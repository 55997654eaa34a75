/*
 * Posts a TitleHolder titled "diagnostic" on NYBus whenever any view it is attached to is clicked.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders

import android.view.View
import app.event.TitleHolder
import com.mindorks.nybus.NYBus

internal object DiagnosticTestClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        NYBus.get().post(TitleHolder("diagnostic"))
    }

}
