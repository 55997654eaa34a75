package com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters

import android.view.View
import app.common.base.events.DiagnosticTestClickEvent
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.mindorks.nybus.NYBus

/**
 * Captures the test at bind time, so the posted event wraps that object regardless of later list
 * changes.
 */
internal class DiagnosticTestClickListener(private val test: ModelDiagnosticTest) : View.OnClickListener {

    // Posts an event wrapping the clicked test to the shared instance
    override fun onClick(v: View?) {
        NYBus.get().post(DiagnosticTestClickEvent(test))
    }
}
