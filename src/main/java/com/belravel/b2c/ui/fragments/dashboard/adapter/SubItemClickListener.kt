/*
 * Click handler for sub-item tiles. Each tap posts a DashboardItemHolder wrapping its stored item
 * on the NYBus event bus.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter

import android.view.View
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel
import app.event.DashboardItemHolder
import com.mindorks.nybus.NYBus

internal class SubItemClickListener(private val item: DashboardModel.Data.DashboardItem) :
    View.OnClickListener {
    override fun onClick(v: View) {
        NYBus.get().post(DashboardItemHolder(item))
    }
}
