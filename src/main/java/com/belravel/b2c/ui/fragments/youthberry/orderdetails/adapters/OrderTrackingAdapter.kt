/*
 * Renders an order's tracking steps in a RecyclerView, one item_order_tracking row per step. Each
 * row shows a capitalized title, an optional comment, a timestamp reformatted from UTC ISO text to
 * local time, and a tick icon chosen by status. The divider below a row is hidden on the last
 * step, so the list ends at the final entry.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.ListItemOrderTracking
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class OrderTrackingAdapter(
    context: Context,
    private val trackings: List<ListItemOrderTracking>
) : RecyclerView.Adapter<OrderTrackingAdapter.OrderTrackingViewHolder>() {

    override fun onBindViewHolder(holder: OrderTrackingViewHolder, position: Int) {
        val tracking = trackings[position]
        holder.title.text = tracking.title.capitalize()
        holder.subtext.text = tracking.comment?.capitalize()
        // The raw added_on text is set first, so it stays on screen if parsing below fails.
        holder.date.text = tracking.added_on

        if(tracking.comment != null && tracking.comment.length > 0 ){
            holder.subtext.visibility = View.VISIBLE
        }else{
            holder.subtext.visibility = View.GONE
        }
        // Only an exactly empty added_on hides the date; INVISIBLE keeps the row's layout space.
        if(tracking.added_on == ""){
            holder.date.visibility = View.INVISIBLE
        }else{
            holder.date.visibility = View.VISIBLE
            try {
                var parser: SimpleDateFormat = SimpleDateFormat(CommonUtils.isoDateFormat, Locale.ENGLISH)
                // The stored time is read as UTC while the output format uses the device's default
                // zone, so a step at 09:00 UTC shows as 02:30 PM on a UTC+5:30 device.
                parser.setTimeZone(TimeZone.getTimeZone("UTC"))
                var dates = parser.parse(tracking.added_on)
                val cal = Calendar.getInstance()
                cal.setTime(dates)
                val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm aaa", Locale.ENGLISH)
                var dateInString = dateFormat.format(cal.getTime())
                holder.date.text = dateInString

            } catch(e:Exception) {
               // A parse failure is only logged, leaving the raw text in place.
               DebugLog.log(e.toString())
            }
        }

        // Only status "1" gets the filled tick; any other value shows the unselected icon.
        if(tracking.status == "1"){
            holder.checkIcon.setImageResource(R.drawable.icon_tick)
        }else{
            holder.checkIcon.setImageResource(R.drawable.icon_tick_unselect)
        }

        // With three steps lastPosition is 2, so only the third row hides its divider; visibility
        // is set both ways because holders are recycled.
        val lastPosition = trackings.size - 1;
        if(position == lastPosition){
            holder.divider.visibility = View.GONE
        }else{
            holder.divider.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderTrackingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_tracking, parent, false)
        return OrderTrackingViewHolder(view)
    }

    override fun getItemCount(): Int {
        return trackings.size
    }

    inner class OrderTrackingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            val layout: RelativeLayout = view.findViewById(R.id.rl_main)
        }
        val checkIcon: ImageView = view.findViewById(R.id.img_check)
        val title: TextView = view.findViewById(R.id.txtTitle)
        val subtext: TextView = view.findViewById(R.id.txtSubtext)
        val date: TextView = view.findViewById(R.id.txtDate)
        val divider: View = view.findViewById(R.id.viewHr)
    }
}
