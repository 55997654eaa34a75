/*
 * Shows a row of appointment dates as month, day of month and weekday, highlights one, and
 * announces it on the bus as a DateSlotHolder. Until the user taps a date, row 0 is drawn
 * highlighted and announced. A tap records the position in selectedItemPosition and rebinds all
 * rows, so only that row stays highlighted.
 */
package com.belravel.b2c.ui.fragments.doctorAppointment.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.event.DateSlotHolder
import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AppointmentDateAdapter(
    private val context: Context,
    private val dates: ArrayList<DoctorDateTimeSlotResponse.Data.DateSlot>
) : RecyclerView.Adapter<AppointmentDateAdapter.AppointmentDateViewHolder>() {

    /**
     * -1 means no date has been tapped yet; otherwise this is the index of the tapped date in
     * dates.
     */
    private var selectedItemPosition: Int = -1

    class AppointmentDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val monthView: TextView = itemView.findViewById(R.id.txt_month)
        val dateView: TextView = itemView.findViewById(R.id.txt_date)
        val dayView: TextView = itemView.findViewById(R.id.txt_day)
        val layout: RelativeLayout = itemView.findViewById(R.id.rl_appointment_date)
    }

    /**
     * A highlighted row gets the button background and white text in all three views. Other rows
     * drop the background, use the subtitle colour for month and weekday, and use the title colour
     * for the day of month. The holder is nullable and every access is a safe call, so a null
     * holder changes nothing.
     */
    private fun highlightDate(holder: AppointmentDateViewHolder?, highlight: Boolean) {

        val color: Int
        if (highlight) {
            holder?.layout?.background =
                ContextCompat.getDrawable(context, R.drawable.bg_default_button)
            color = R.color.white
            holder?.monthView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            holder?.dateView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        } else {
            holder?.layout?.background = null
            color = R.color.appointmentDateSubTitleColor
            holder?.monthView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.appointmentDateSubTitleColor
                )
            )
            holder?.dateView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.appointmentDateTitleColor
                )
            )
        }
        holder?.dayView?.setTextColor(ContextCompat.getColor(context, color))
    }

    override fun onBindViewHolder(holder: AppointmentDateViewHolder, position: Int) {

        // These fallback texts stay if parsing fails, so an unparseable date shows Jan, 01, Mon.
        var currentMonth: String = "Jan"
        var currentDay: String = "01"
        var currentDate: String = "Mon"

        val date = dates[position].date

        val pattern = CommonUtils.ISO_DATE_FORMAT

        try {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat(pattern, Locale.ENGLISH)
            // The date is parsed with CommonUtils.ISO_DATE_FORMAT in English. Any exception from
            // parsing or formatting is swallowed by the empty catch.
            calendar.time = sdf.parse(date)
            currentMonth = DateFormat.format("MMM", calendar).toString()
            // currentDay gets the two-digit day of the month and currentDate the short weekday
            // name, for example "07" and "Thu". dateView shows the first and dayView the second.
            currentDay = DateFormat.format("dd", calendar).toString()
            currentDate = DateFormat.format("EEE", calendar).toString()

        } catch (e: Exception) {
        }

        holder.monthView.text = currentMonth
        holder.dateView.text = currentDay
        holder.dayView.text = currentDate

        /*
            -1 means no date has been picked yet, so the first date
            is highlighted and announced
         */
        if (selectedItemPosition != -1)
            if (selectedItemPosition == position) highlightDate(holder, true)
            else highlightDate(holder, false)
        else
            if (position == 0) {
                // While nothing is picked, row 0 posts its DateSlotHolder on every bind, so each
                // rebind of row 0 announces it again.
                highlightDate(holder, true)
                NYBus.get().post(DateSlotHolder(dates[position], position))
            } else highlightDate(holder, false)

        holder.layout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // position is the value captured at bind. notifyDataSetChanged rebinds every row,
                // so the old highlight clears and, with selectedItemPosition no longer -1, no row
                // takes the first-date branch again.
                NYBus.get().post(DateSlotHolder(dates[position], position))
                selectedItemPosition = position
                notifyDataSetChanged()
            }
        })

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppointmentDateViewHolder {
        return AppointmentDateViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_appointment_date, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dates.size
    }

}
