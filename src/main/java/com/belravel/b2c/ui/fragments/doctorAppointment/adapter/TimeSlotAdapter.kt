/*
 * Shows one section's time slots as a time and a meridiem, styled by availability. A slot with
 * status 1 gets the available background and title-colour text, and a tap posts a TimeSlotHolder.
 * Any other status gets the unavailable background, white text, and a toast instead of an event.
 */
package com.belravel.b2c.ui.fragments.doctorAppointment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.event.TimeSlotHolder
import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

class TimeSlotAdapter(
    val context: Context,
    private val timeSlots: List<DoctorDateTimeSlotResponse.Data.DateSlot.DaySlot.TimeSlot>
) : RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {

    class TimeSlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeView: TextView = itemView.findViewById(R.id.txt_time_slot)
        val meridiemView: TextView = itemView.findViewById(R.id.txt_time_slot_meridiem)
        val layout: RelativeLayout = itemView.findViewById(R.id.rl_doctor_appointment_time_slot)
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        // slot must be non-null and contain a space. "10:30 AM" splits into "10:30" and "AM", but
        // a string with no space leaves slot[1] missing and throws. Parts after the second are
        // ignored.
        val slot = timeSlots[position].slot!!.split(" ")
        val time = slot[0]
        val meridiem = slot[1]
        holder.timeView.text = time
        holder.meridiemView.text = meridiem

        val status = timeSlots[position].status

        // Only status 1 counts as available; any other value takes the else branch. color holds a
        // resource id, which is resolved below for both text views.
        val color: Int = if (status == 1) {
            holder.layout.setBackgroundResource(R.drawable.bg_slot_available)
            R.color.timeSlotTitleColor
        } else {
            holder.layout.setBackgroundResource(R.drawable.bg_slot_not_available)
            R.color.white
        }

        holder.timeView.setTextColor(
            ContextCompat.getColor(
                context,
                color
            )
        )

        holder.meridiemView.setTextColor(
            ContextCompat.getColor(
                context,
                color
            )
        )

        holder.layout.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // status and position are the values captured at bind, so the tap acts on the
                    // state the row was drawn with.
                    if (status == 1)
                        NYBus.get().post(TimeSlotHolder(timeSlots[position]))
                    else
                        CommonUtils.showToast(context, "Sorry! This slot is not available.")
                }

            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        return TimeSlotViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_doctor_appointment_time_slot_new, parent, false)!!
        )
    }

    override fun getItemCount(): Int {
        return timeSlots.size
    }

}
