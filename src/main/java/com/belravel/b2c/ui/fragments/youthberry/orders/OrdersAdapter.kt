/*
 * Binds each order in a list to a row inflated from item_myorder, showing its customer, amount,
 * order id, status, date and action text. The view holder looks up the row's child views once, and
 * onBindViewHolder fills them from orders[position] on every bind. Row taps and taps on the action
 * text go to the OrderItemListener. The adapter keeps the list reference it was given, so changes
 * the caller makes to that list show after a notify call.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class OrdersAdapter(
    private val context: Context,
    val orders: List<OrdersListResponse.Data.ModelOrder>,
    private var onOrderClickListener: OrderItemListener
) :
    RecyclerView.Adapter<OrdersAdapter.OrderViewHolder>() {
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // Holders are reused, so the note is reset here first. Only product orders with an amount
        // switch it to VISIBLE or GONE. All other rows keep it INVISIBLE, which still takes up
        // space.
        holder.prescriptionView.visibility = View.INVISIBLE
        holder.titleView.text = orders[position].customer
        if (orders[position].payable_amount != null) {
            holder.amountView.text = CommonUtils.formatCurrency(
                context.resources,
                orders[position].payable_amount!!,
                true
            )
            if(orders[position].order_type.equals("product", ignoreCase = true)) {
                // A product order with is_price_estimated equal to 1 shows the note. Any other
                // value removes the note from the layout.
                if (orders[position].is_price_estimated == 1) {
                    holder.prescriptionView.visibility = View.VISIBLE
                } else {
                    holder.prescriptionView.visibility = View.GONE
                }
            }
        }else{
            // A null payable_amount skips formatting and the prescription check, and shows fixed
            // placeholder text instead.
            holder.amountView.text = "To Be Updated"
        }
        holder.idView.text = "Order ID: ${orders[position].order_id}"
        holder.statusView.text = orders[position].name
        // Parsing uses a UTC time zone and an English locale. The output format keeps the default
        // time zone, so the shown day can differ from the UTC day near midnight. A null result
        // from parse throws at the non-null assertion.
        val sdf =
            SimpleDateFormat(CommonUtils.isoDateFormat, Locale.ENGLISH)
        val output =
            SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date = sdf.parse(orders[position].added_on)
        val formattedTime = output.format(date!!)
        holder.dateView.text = formattedTime

        // Status id 8 gives the success colour with the amount shown, and 9 gives the danger
        // colour with the amount hidden. Every other id gives the normal colour with the amount
        // shown. Amount visibility is set on every branch because holders are reused.
        when(orders[position].order_status_id) {
            8 -> {
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.orderStatusSuccessColor))
                holder.amountView.visibility = View.VISIBLE
            }
            9 -> {
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.orderStatusDangerColor))
                holder.amountView.visibility = View.GONE
            }
            else -> {
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.orderStatusNormalColor))
                holder.amountView.visibility = View.VISIBLE
            }
        }
        holder.actionView.text = orders[position].action_title
        // Both listeners capture the position from bind time and look the order up when the click
        // happens.
        holder.mainLayout.setOnClickListener {
            onOrderClickListener.onOrderSelected(orders[position])
        }
        holder.actionView.setOnClickListener {
            onOrderClickListener.onOrderAction(orders[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_myorder, parent, false)
        return OrderViewHolder(v)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mainLayout: LinearLayout = itemView.findViewById(R.id.rl_main)
        val titleView: TextView = itemView.findViewById(R.id.txt_order_title)
        val amountView: TextView = itemView.findViewById(R.id.txt_order_amount)
        val statusView: TextView = itemView.findViewById(R.id.txt_order_status)
        val idView: TextView = itemView.findViewById(R.id.txt_order_id)
        val dateView: TextView = itemView.findViewById(R.id.txt_order_date)
        val actionView: TextView = itemView.findViewById(R.id.txt_order_action)
        val prescriptionView: TextView = itemView.findViewById(R.id.txt_prescription_note)
    }

}
