/*
 * Posts a TestTypeWrapper with this row's entry on the NYBus bus when its card is tapped, so the
 * fragment can navigate.
 */
package com.belravel.b2c.ui.fragments.selectTestType.adapter

import android.view.View
import app.event.TestTypeWrapper
import com.belravel.b2c.data.network.models.other.diagnosticTest.SelectTestType
import com.mindorks.nybus.NYBus

internal class DetailClickListener(private val data: SelectTestType.Data) : View.OnClickListener {
    override fun onClick(v: View?) {
        NYBus.get().post(TestTypeWrapper(data))
    }
}
