/*
 * Lists a date's time slots vertically and uses each slot's status to decide whether it can be
 * picked. Status 1 gets a white background, and a tap posts a SlotTimeHolder on NYBus, which
 * ScheduleAppointmentFragment uses to store the booking. Any other status gets the dark
 * background, and a tap only shows a toast.
 */
package com.belravel.b2c.ui.fragments.scheduleAppointment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotTimeItem
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

import app.event.SlotTimeHolder

import kotlinx.android.synthetic.main.item_appointment_time_slot.view.*

class TimeSlotAdapter(
    val context: Context,
    private val slots: List<SlotTimeItem>
) : RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {


    class TimeSlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val container: RelativeLayout = view.rl_appointment_time_slot
        val slotView: TextView = view.txt_time_slot_title
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {

        val item = slots[position]
        holder.slotView.text = item.slot
        // The status must be non-null and convertible to an int; only the value 1 counts as open,
        // and 0 or any other number counts as unavailable.
        val bookedStatus = item.status!!.toInt()

        if (bookedStatus == 1) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorFragmentsDarkBg))
        }

        // The listener is set again on every bind and captures this bind's item and status, so a
        // recycled holder acts on the slot it currently shows.
        holder.container.setOnClickListener {

            if (bookedStatus == 1) {
                NYBus.get().post(
                    SlotTimeHolder(
                        item
                    )
                )
            } else {
                CommonUtils.showToast(context, "This slot is not available")
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_appointment_time_slot, viewGroup, false)

        return TimeSlotViewHolder(view)
    }

    override fun getItemCount(): Int {
        return slots.size
    }


}
