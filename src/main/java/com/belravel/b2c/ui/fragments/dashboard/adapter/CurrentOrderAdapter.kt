/*
 * Binds a list of current-order dashboard items into order cards for a RecyclerView, one card per
 * item. Each bind fills the card's text fields from the item. It also attaches a
 * CurrentOrderClickListener that posts that item on the event bus when the card is tapped.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel.Data.DashboardItem
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R

class CurrentOrderAdapter(
    context: Context,
    items: List<DashboardItem>
) :
    RecyclerView.Adapter<CurrentOrderAdapter.CurrentOrderViewHolder?>() {
    private val items: List<DashboardItem>

    /**
     * Looks up the card's views once, when the holder is created, so binding only sets text.
     * item_current_order must contain every one of these ids with the matching view type.
     */
    class CurrentOrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView
        val titleText: TextView
        val dateText: TextView
        val statusText: TextView
        val descriptionText: TextView
        val amountText: TextView
        val actionText: TextView

        init {
            cardView = itemView.findViewById<View>(R.id.cv_current_order) as CardView
            titleText = itemView.findViewById<View>(R.id.txt_order_title) as TextView
            dateText = itemView.findViewById<View>(R.id.txt_order_date) as TextView
            statusText = itemView.findViewById<View>(R.id.txt_order_status) as TextView
            descriptionText = itemView.findViewById<View>(R.id.txt_order_description) as TextView
            amountText = itemView.findViewById<View>(R.id.txt_amount_value) as TextView
            actionText = itemView.findViewById<View>(R.id.txt_order_action) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrentOrderViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_current_order, parent, false)
        return CurrentOrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: CurrentOrderViewHolder, position: Int) {
        // The position comes from RecyclerView and stays below getItemCount, which is the size of
        // the same list.
        val item = items[position]
        holder.titleText.text = item.title
        val formattedDate = CommonUtils.formatUtcDate(item.order_date, "dd-MMM-yyyy")
        holder.dateText.text = formattedDate
        // capitalize upper-cases only the first character, so a status of "in transit" shows as
        // "In transit".
        holder.statusText.text = item.order_status.capitalize()
        holder.descriptionText.text = item.description
        holder.amountText.text = item.order_amount
        holder.actionText.text = item.action_title
        // A new listener is set on every bind and replaces the one from the card's previous item,
        // so a recycled card always posts the item it now shows.
        holder.cardView.setOnClickListener(CurrentOrderClickListener(item))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    init {
        this.items = items
    }
}
