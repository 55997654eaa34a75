/*
 * Renders one day's minute entries as tappable time tiles. Each tile's label, background and text
 * color come from the entry's appointment_date_time, isTaken and isSelected fields. A tap on a
 * free tile posts a MinuteHolder event on NYBus instead of calling back directly. The adapter
 * never sets isSelected itself, so a tile's look changes only when it is bound again with updated
 * fields.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.event.MinuteHolder
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

class TimeSlotAdapter(val context: Context, private val minutes: List<GetDoctorSlotResponse.Data.Slot.Time.Minute>) : RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> () {
    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        val obj = minutes[position]

        // A non-empty appointment_date_time wins over time and is reformatted with the 12-hour
        // pattern "hh:mm a", as in 03:30 PM; the emptiness check is what lets the !! below hold.
        val time = if (obj.appointment_date_time.isNullOrEmpty()) {
            obj.time
        } else {
            DateExperienceUtils.reformatUtcDate(obj.appointment_date_time!!, "hh:mm a")
        }

        holder.timeText.text = time

        val isSelected = obj.isSelected
        val isTaken = obj.isTaken

        val timeColor : Int

        // Any isTaken other than 0 counts as taken, and a taken slot shows the unavailable style
        // even when isSelected is true.
        if (isTaken == 0) {
            if (isSelected) {
                holder.slotLayout.setBackgroundResource(R.drawable.bg_slot_selected)
                timeColor = ContextCompat.getColor(context, R.color.white)
            } else {
                holder.slotLayout.setBackgroundResource(R.drawable.bg_slot_available)
                timeColor = ContextCompat.getColor(context, R.color.timeSlotTitleColor)
            }
        } else {
            holder.slotLayout.setBackgroundResource(R.drawable.bg_slot_not_available)
            timeColor = ContextCompat.getColor(context, R.color.white)
        }
        holder.timeText.setTextColor(timeColor)

        holder.slotLayout.setOnClickListener {

            // Uses the isTaken value read at bind time, so the click follows the state the tile
            // was drawn with.
            if (isTaken == 0) {
                NYBus.get().post(MinuteHolder(obj))
            } else {
                CommonUtils.showToast(context, "Sorry! This slot is not available.")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        return TimeSlotViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_doctor_time_slot, parent, false))
    }

    override fun getItemCount() = minutes.size

    class TimeSlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val slotLayout: LinearLayout = itemView.findViewById(R.id.rl_doctor_time_slot)
        val timeText: TextView = itemView.findViewById(R.id.txt_time_slot)
    }
}
