/*
 * Shows each available date as a cell with short month, day of month and short weekday in a
 * horizontal list, and keeps track of one selected position. Selecting a date posts a SlotHolder
 * with the item and its position on NYBus, and ScheduleAppointmentFragment uses that event to fill
 * the time-slot list. Until the user taps a date, the first cell is drawn as selected and its
 * event is posted during binding, so the first date is picked automatically. A tap stores the
 * position and rebinds every row, so the old highlight is removed and the new one drawn.
 */
package com.belravel.b2c.ui.fragments.scheduleAppointment.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

import app.event.SlotHolder

import kotlinx.android.synthetic.main.item_appointment_date.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateAdapter(
    private val context: Context,
    private val dates: List<SlotsListItem>
) : RecyclerView.Adapter<DateAdapter.DateViewHolder>() {

    /**
     * -1 means no tap yet; in that state position 0 counts as selected.
     */
    private var selectedPosition = -1

    class DateViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val container: RelativeLayout = view.rl_appointment_date
        val monthView: TextView = view.txt_month
        val dateView: TextView = view.txt_date
        val dayView: TextView = view.txt_day
    }

    /**
     * Both states set the background and all three text colours, because a recycled holder may
     * still carry the look of another row; unselected clears the background to null.
     */
    private fun highlight(holder: DateViewHolder?, isSelect: Boolean) {
        holder?.container?.background =
            if (isSelect)
                ContextCompat.getDrawable(context, R.drawable.bg_default_button)
            else null


        holder?.monthView?.setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelect) R.color.white else R.color.appointmentDateSubTitleColor
            )
        )

        holder?.dateView?.setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelect) R.color.white else R.color.appointmentDateTitleColor
            )
        )

        holder?.dayView?.setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelect) R.color.white else R.color.appointmentDateSubTitleColor
            )
        )

    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        var month: String
        var day: String
        var week: String

        val item = dates[position]
        val dateInString = item.date

        // Parsing uses Locale.ENGLISH with the shared ISO pattern. If the date is null or cannot
        // be parsed, fixed placeholder text is shown so binding still completes.
        try {
            val cal = Calendar.getInstance()
            val simpleDateFormat =
                SimpleDateFormat(CommonUtils.isoDateFormat, Locale.ENGLISH)
            cal.time = simpleDateFormat.parse(dateInString)
            month = DateFormat.format("MMM", cal).toString()
            day = DateFormat.format("dd", cal).toString()
            week = DateFormat.format("EEE", cal).toString()
        } catch (e: java.lang.Exception) {
            month = "Jan"
            week = "Mon"
            day = "01"
        }

        holder.monthView.text = month
        holder.dateView.text = day
        holder.dayView.text = week

        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                highlight(holder, true)
            } else {
                highlight(holder, false)
            }
        } else {
            // The event is posted from inside binding, so it fires again each time row 0 is
            // rebound while nothing is tapped, for example after a refresh or when it scrolls back
            // into view.
            if (position == 0) {
                highlight(holder, true)
                NYBus.get().post(
                    SlotHolder(
                        item,
                        position
                    )
                )
            } else highlight(holder, false)
        }

        // The listener captures the item and position of this bind; it is set again on every bind,
        // so recycled holders report their current row.
        holder.container.setOnClickListener {
            NYBus.get().post(
                SlotHolder(
                    item,
                    position
                )
            )
            selectedPosition = position
            // A full refresh is used because the previously highlighted row is not tracked
            // separately and must be redrawn as unselected.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DateViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_appointment_date, viewGroup, false)

        return DateViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dates.size
    }
}
