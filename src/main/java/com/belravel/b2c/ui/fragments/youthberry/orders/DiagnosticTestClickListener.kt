package com.belravel.b2c.ui.fragments.youthberry.orders

import android.view.View
import app.bus.core.EventBus
import app.event.TitleHolder

internal object DiagnosticTestClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // OrdersFragment answers the "diagnostic" title by opening DiagnosticTestFragment.
        EventBus.getDefault().post(TitleHolder("diagnostic"))
    }

}
