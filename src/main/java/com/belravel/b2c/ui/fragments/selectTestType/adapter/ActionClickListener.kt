/*
 * Posts a TestTypeHolder with this row's entry on the NYBus bus when its action text is tapped,
 * for the call handling.
 */
package com.belravel.b2c.ui.fragments.selectTestType.adapter

import android.view.View
import app.event.TestTypeHolder
import com.belravel.b2c.data.network.models.other.diagnosticTest.SelectTestType
import com.mindorks.nybus.NYBus

internal class ActionClickListener(private val data: SelectTestType.Data) : View.OnClickListener {
    override fun onClick(v: View?) {
        NYBus.get().post(TestTypeHolder(data))
    }
}
