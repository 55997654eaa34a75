/*
 * Shows the invoices of an order in a RecyclerView, one item_invoice row each, with the invoice
 * number, an optional OTP and a view-invoice link. Tapping the link hands the invoice to
 * InvoiceClickListener, which posts it on NYBus.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.mecure.smartbuy.R

class InvoiceAdapter(context: Context, private val invoices: List<OrderDetailsResponse.Data.ModelInvoice>) :
    RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder>() {

    override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
        val invoice = invoices[position]
        // invoice_number is converted with toString, so whatever type it has is shown after the
        // fixed "Invoice No. : " label.
        holder.invoiceNumber.text = "Invoice No. : " + invoice.invoice_number.toString()
        // An empty OTP clears the text, so a reused view shows nothing left from an earlier bind.
        if(invoice.invoice_otp.isNotEmpty()){
            holder.invoiceOtp.text = "OTP : " + invoice.invoice_otp;
        } else {
            holder.invoiceOtp.text = ""
        }
        // The listener is replaced on each bind, so a recycled row posts the invoice now at this
        // position.
        holder.viewInvoice.setOnClickListener(InvoiceClickListener(invoice))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_invoice, parent, false)
        return InvoiceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return invoices.size
    }

    inner class InvoiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val invoiceNumber: TextView = view.findViewById(R.id.txt_invoice_id)
        val invoiceOtp: TextView = view.findViewById(R.id.txt_invoice_otp)
        val viewInvoice: TextView = view.findViewById(R.id.txt_view_invoice)
    }
}
