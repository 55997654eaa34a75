/*
 * Tap handler that posts a new OrderedItemsClickEvent on NYBus; the companion holds one shared
 * instance for any view to reuse.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails

import android.view.View
import app.client.core.events.OrderedItemsClickEvent
import com.mindorks.nybus.NYBus

internal class EventBusClickListener : View.OnClickListener {

    companion object {
        val instance = EventBusClickListener()
    }

    override fun onClick(view: View) {
        NYBus.get().post(OrderedItemsClickEvent())
    }
}
