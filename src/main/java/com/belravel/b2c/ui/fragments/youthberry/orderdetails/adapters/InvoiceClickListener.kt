/*
 * Click handler holding one invoice; unlike DiagnosticTestClickListener it posts the bare model,
 * not a wrapper event, so receivers subscribe to that model type.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters

import android.view.View
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.mindorks.nybus.NYBus

internal class InvoiceClickListener(private val invoice: OrderDetailsResponse.Data.ModelInvoice) : View.OnClickListener {

    // Posts the clicked invoice to the shared instance
    override fun onClick(v: View?) {
        NYBus.get().post(invoice)
    }
}
