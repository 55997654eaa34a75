/*
 * Binds each day of a slot to a row holding its title and a nested grid of time tiles. Every bind
 * builds a fresh grid layout manager and a fresh TimeSlotAdapter over that day's minutes, so the
 * grid always matches the item at the current position.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse
import com.mecure.smartbuy.R

class DayAdapter(
    private var context: Context,
    private var days: List<GetDoctorSlotResponse.Data.Slot.Time>
) : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val obj = days[position]

        holder.titleText.text = obj.dayTime

        // Span count follows the number of slots in the day
        if (obj.minute.size % 4 == 0) {
            // Zero slots also land here, since 0 % 4 == 0. For example, 8 slots give two rows of
            // four, while 6, 5 or 3 slots fall to the last branch and use three columns.
            holder.slotList.layoutManager = GridLayoutManager(context, 4)
        } else if (obj.minute.size == 2) {
            holder.slotList.layoutManager = GridLayoutManager(context, 2)
        } else if (obj.minute.size == 1) {
            holder.slotList.layoutManager = GridLayoutManager(context, 1)
        } else {
            holder.slotList.layoutManager = GridLayoutManager(context, 3)
        }

        holder.slotList.setHasFixedSize(true)

        // A new adapter over the day's own minute list is created on every bind, so a recycled row
        // never keeps the previous day's tiles.
        holder.slotList.adapter = TimeSlotAdapter(context, obj.minute)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_day_time_slot, parent, false))
    }

    override fun getItemCount() = days.size

    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: RelativeLayout = itemView.findViewById(R.id.rl_doctor_appointment_time_slot)
        val titleText: TextView = itemView.findViewById(R.id.txt_appointment_day_title)
        val slotList: RecyclerView = itemView.findViewById(R.id.rv_appointment_time_slot)
    }
}
