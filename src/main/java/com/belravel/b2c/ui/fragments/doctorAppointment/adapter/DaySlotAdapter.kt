/*
 * Lists the day sections of one date, each with a title above its own horizontal list of time
 * slots. Every bind gives the inner RecyclerView a new LinearLayoutManager and a new
 * TimeSlotAdapter for that section's slots. Slot styling, taps and bus posts are therefore handled
 * by TimeSlotAdapter, not here.
 */
package com.belravel.b2c.ui.fragments.doctorAppointment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse
import com.mecure.smartbuy.R

class DaySlotAdapter(
    private val context: Context,
    private val daySlots: List<DoctorDateTimeSlotResponse.Data.DateSlot.DaySlot>
) : RecyclerView.Adapter<DaySlotAdapter.DaySlotViewHolder>() {

    class DaySlotViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val slotsView: RecyclerView = itemView.findViewById(R.id.rv_appointment_time_slot)
        val titleView: TextView = itemView.findViewById(R.id.txt_appointment_day_title)
        val layout: RelativeLayout = itemView.findViewById(R.id.rl_doctor_appointment_time_slot)
    }

    override fun onBindViewHolder(holder: DaySlotViewHolder, position: Int) {
        holder.titleView.text = daySlots[position].title

        val timeSlotLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        holder.slotsView.layoutManager = timeSlotLayoutManager
        // Tells the inner list that changes to its adapter's contents do not change its own size.
        holder.slotsView.setHasFixedSize(true)
        // list must be non-null, or the !! throws for that section. The same context is passed on
        // and is used there for colours and toasts.
        val adapter = TimeSlotAdapter(context, daySlots[position].list!!)
        holder.slotsView.adapter = adapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DaySlotViewHolder {
        return DaySlotViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_day_time_slot, parent, false)!!
        )
    }

    override fun getItemCount(): Int {
        return daySlots.size
    }

}
