/*
 * Handles a click by posting its selected entry, wrapped in a HmoSelectionHolder, on the NYBus
 * event bus.
 */
package com.belravel.b2c.ui.fragments.hmo

import android.view.View
import com.mindorks.nybus.NYBus
import app.event.HmoSelectionHolder
import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected

internal class SelectedHmoRemoveListener(private val item: HMODataSelected) : View.OnClickListener {
    override fun onClick(v: View?) {
        NYBus.get().post(HmoSelectionHolder(item))
    }
}
