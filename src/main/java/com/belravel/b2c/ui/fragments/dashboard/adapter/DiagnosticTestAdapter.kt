/*
 * Binds diagnostic-test dashboard items into grid cards showing a name, an image, the included
 * investigations and a price. When the test is discounted, the card also shows the struck-out
 * original price and a percentage badge. Items whose data is null keep only the title and action
 * text, with the image, description and prices cleared. Because holders are recycled, each branch
 * of onBindViewHolder sets or hides the views the other branch changes. Each bind also attaches a
 * DiagnosticTestClickListener that posts the item on the event bus.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel.Data.DashboardItem
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R

class DiagnosticTestAdapter(
    private val context: Context,
    items: List<DashboardItem>
) :
    RecyclerView.Adapter<DiagnosticTestAdapter.DiagnosticTestViewHolder?>() {
    private val items: List<DashboardItem>

    class DiagnosticTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView
        val investigationText: TextView
        val imageView: ImageView
        val descriptionText: TextView
        val discountAmountText: TextView
        val actualAmountText: TextView
        val discountPercentageText: TextView
        val actionText: TextView
        // Captures the layout's own action text before any bind overwrites it, so blank action
        // titles can still fall back to it on recycled holders.
        val defaultActionText: CharSequence

        init {
            cardView = itemView.findViewById<View>(R.id.cv_grid_3) as CardView
            investigationText = itemView.findViewById<View>(R.id.txt_grid_3_title) as TextView
            imageView = itemView.findViewById<View>(R.id.img_grid_3) as ImageView
            descriptionText = itemView.findViewById<View>(R.id.txt_grid_3_description) as TextView
            discountAmountText = itemView.findViewById<View>(R.id.txt_discount_amount) as TextView
            actualAmountText = itemView.findViewById<View>(R.id.txt_actual_amount) as TextView
            discountPercentageText = itemView.findViewById<View>(R.id.txt_discount_percentage) as TextView
            actionText = itemView.findViewById<View>(R.id.txt_order_action) as TextView
            defaultActionText = actionText.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosticTestViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_grid_3, parent, false)
        return DiagnosticTestViewHolder(view)
    }

    override fun onBindViewHolder(holder: DiagnosticTestViewHolder, position: Int) {
        val item = items[position]
        // The title is set first and then replaced by data.name when data exists, so it stays only
        // for items without data.
        holder.investigationText.text = item.title
        // A blank action_title shows the layout's default text.
        var length = item.action_title.length
        if (length > 0) {
            holder.actionText.text = item.action_title
        } else {
            holder.actionText.text = holder.defaultActionText
        }
        val data = item.data
        if (data != null) {
            holder.investigationText.text = data.name
            val url = item.image
            val request = Glide.with(context).load(url)
            request.dontAnimate()
            request.into(holder.imageView)
            val investigationNames = data.investigation_names
            holder.descriptionText.text = investigationNames
            length = investigationNames!!.length
            // An empty investigation list hides the description, but INVISIBLE keeps its space in
            // the card layout.
            if (length > 0) {
                holder.descriptionText.visibility = View.VISIBLE
            } else {
                holder.descriptionText.visibility = View.INVISIBLE
            }
            val discountedRate = data.discounted_rate
            val rate = data.rate
            holder.discountAmountText.text =
                CommonUtils.formatCurrency(context.resources, discountedRate, true)
            holder.actualAmountText.text = CommonUtils.formatCurrency(context.resources, rate, true)
            // OR-ing in the strike-through flag changes nothing on repeated binds. The flag is
            // never cleared, so the original price always appears struck out whenever it is
            // visible.
            holder.actualAmountText.paintFlags =
                holder.actualAmountText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            var discount = 0
            // Equal rates mean there is no discount, so the original price and the badge are both
            // hidden.
            if (discountedRate == rate) {
                holder.actualAmountText.visibility = View.INVISIBLE
                holder.discountPercentageText.visibility = View.INVISIBLE
            } else {
                holder.actualAmountText.visibility = View.VISIBLE
                val discountUtils: DateExperienceUtils = DateExperienceUtils()
                // discountPercent receives the discounted rate first and the full rate second. Its
                // whole-number result fills the "Upto N% Off" badge.
                discount = discountUtils.discountPercent(
                    discountedRate!!.toFloat(),
                    rate!!.toFloat()
                )
                holder.discountPercentageText.text = "Upto $discount% Off"
                holder.discountPercentageText.visibility = View.VISIBLE
            }
        } else {
            // Glide.clear cancels any pending load for this recycled view and clears it, so a
            // previous item's image cannot appear on a card without data.
            Glide.clear(holder.imageView)
            holder.descriptionText.visibility = View.INVISIBLE
            holder.discountAmountText.text = ""
            holder.actualAmountText.visibility = View.INVISIBLE
            holder.discountPercentageText.visibility = View.INVISIBLE
        }
        holder.cardView.setOnClickListener(DiagnosticTestClickListener(item))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    init {
        this.items = items
    }
}
