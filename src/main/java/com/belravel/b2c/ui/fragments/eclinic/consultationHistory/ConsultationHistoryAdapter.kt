/*
 * Renders a list of appointment records in one of two fixed row layouts: a consultation history
 * row or a reschedule request row. The constructor's viewType applies to every position, so
 * getItemViewType reports it for each row, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder to match. Both bind paths take day, month and time from
 * appointment_date_time when it is present, and otherwise from appointment_date and time. Row and
 * button taps call back into the owning fragment with the bound record.
 */
package com.belravel.b2c.ui.fragments.eclinic.consultationHistory

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Any viewType of 0 gives history rows, and any other value gives request rows for the whole list.
 */
class ConsultationHistoryAdapter(
    private val context: Context, private val appointments: ArrayList<GetAppointmentListResponse.Data>,
    private val viewType: Int, val fragment: ConsultationHistoryFragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return appointments.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast cannot mismatch because getItemViewType and onCreateViewHolder follow this same
        // field.
        if (viewType == 0) {
            this.bindHistoryViewHolder(holder as HistoryViewHolder, position)
        } else {
            this.bindRequestViewHolder(holder as RequestViewHolder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any nonzero value, such as 2, becomes 1, so onCreateViewHolder only ever receives 0 or 1
        // from this adapter.
        return if (viewType == 0) {
            0
        } else {
            1
        }
    }

    private fun bindHistoryViewHolder(historyHolder: HistoryViewHolder, position: Int) {
        val data = appointments[position]
        val helpers = DateExperienceUtils.helpers

        // Fallback path: appointment_date is parsed as dd-MM-yyyy in the device time zone. The day
        // is then printed as two digits and the month as a short name in the default locale.
        if (data.appointment_date_time.isNullOrEmpty()) {
            val df = SimpleDateFormat("dd-MM-yyyy")
            df.timeZone = TimeZone.getDefault()
            // A string that does not match dd-MM-yyyy makes parse throw, and nothing here catches
            // it.
            val date = df.parse(data.appointment_date)

            val dayFormat = SimpleDateFormat("dd")
            val monthFormat = SimpleDateFormat("MMM")

            val day = dayFormat.format(date)
            val month = monthFormat.format(date)

            historyHolder.dateText.text = day
            historyHolder.monthText.text = month
        } else {
            // The same stored timestamp is reformatted twice from DB_DEFAULT_DATE_FORMAT, once to
            // "dd" and once to "MMM".
            val day = helpers.reformatDate(
                data.appointment_date_time!!,
                helpers.DB_DEFAULT_DATE_FORMAT,
                "dd"
            )
            val month = helpers.reformatDate(
                data.appointment_date_time!!,
                helpers.DB_DEFAULT_DATE_FORMAT,
                "MMM"
            )
            historyHolder.dateText.text = day
            historyHolder.monthText.text = month
        }

        // capitalize upper-cases only the first character and leaves the rest of the name
        // unchanged.
        historyHolder.doctorName.text = "Dr. ${data.doctor_name.capitalize()}"
        historyHolder.patientName.text = "Patient: ${data.patient_info.first_name} ${data.patient_info.last_name}"
        // Without a timestamp, the raw time string is shown as it is. Otherwise reformatUtcDate
        // builds a 12-hour "hh:mm a" value and upper-cases it, so a lowercase "pm" marker becomes
        // "PM".
        historyHolder.timeText.text = "Time: ${if (data.appointment_date_time.isNullOrEmpty()) {
            data.time
        } else {
            helpers.reformatUtcDate(data.appointment_date_time!!, "hh:mm a").toUpperCase(
                Locale.getDefault()
            )
        }}"

        // Only the three listed status strings get custom text, and matching is exact and
        // case-sensitive. Any other status, including one differing only in case, is capitalized
        // and shown in the completed color.
        when (data.status) {
            "rejected" -> {
                historyHolder.statusText.text = "${data.status.capitalize()}"
                historyHolder.statusText.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.orderStatusDangerColor
                    )
                )
            }
            "pending" -> {
                // The newline splits the label over two lines inside the status view.
                historyHolder.statusText.text = "Payment\nPending"
                historyHolder.statusText.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.appointment_status_pending
                    )
                )
            }
            "rescheduled" -> {
                historyHolder.statusText.text = "Reschedule\nin progress"
                historyHolder.statusText.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.appointment_status_completed
                    )
                )
            }
            else -> {
                historyHolder.statusText.text = "${data.status.capitalize()}"
                historyHolder.statusText.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.appointment_status_completed
                    )
                )
            }
        }

        // An empty or null call_type hides the icon. "video" shows the active video drawable and
        // "voice" hides it. Any other non-empty value leaves the icon visible with the drawable
        // the recycled row last had.
        if (data.call_type.isNullOrEmpty()) {
            historyHolder.videoCallIcon.visibility = View.GONE
        } else {
            historyHolder.videoCallIcon.visibility = View.VISIBLE
            when (data.call_type) {
                "video" -> {
                    historyHolder.videoCallIcon.setImageResource(R.drawable.ic_icon_video_active)
                }
                "voice" -> {
                    historyHolder.videoCallIcon.visibility = View.GONE
                }
            }
        }

        // The whole record is handed to the fragment, which decides what the details screen shows.
        historyHolder.itemView.setOnClickListener { fragment.openHistoryDetails(data) }
    }

    @SuppressLint("SetTextI18n")
    private fun bindRequestViewHolder(holder: RequestViewHolder, position: Int) {

        val data = appointments[position]
        val helpers = DateExperienceUtils.helpers

        if (data.appointment_date_time.isNullOrEmpty()) {
            val df = SimpleDateFormat("dd-MM-yyyy")
            df.timeZone = TimeZone.getDefault()
            val date = df.parse(data.appointment_date)

            val dayFormat = SimpleDateFormat("dd")
            val monthFormat = SimpleDateFormat("MMM")

            val day = dayFormat.format(date)
            val month = monthFormat.format(date)

            holder.dateText.text = day
            holder.monthText.text = month
        } else {
            val day = helpers.reformatDate(
                data.appointment_date_time!!,
                helpers.DB_DEFAULT_DATE_FORMAT,
                "dd"
            )
            val month = helpers.reformatDate(
                data.appointment_date_time!!,
                helpers.DB_DEFAULT_DATE_FORMAT,
                "MMM"
            )
            holder.dateText.text = day
            holder.monthText.text = month
        }

        // The title follows the same rule as the history row's time label: raw time without a
        // timestamp, otherwise upper-cased "hh:mm a".
        holder.title.text = if (data.appointment_date_time.isNullOrEmpty()) {
            data.time
        } else {
            helpers.reformatUtcDate(data.appointment_date_time!!, "hh:mm a").toUpperCase(
                Locale.getDefault()
            )
        }

        // Request rows build the doctor name from doctor_first_name and doctor_last_name, while
        // history rows use doctor_name.
        holder.subTitle.text =
            "Dr. ${data.doctor_first_name.capitalize()} ${data.doctor_last_name.capitalize()}"
        holder.typeInfo.text = "Reschedule Request"

        // The fragment receives the literal action strings "Accept" and "Reject", so it has to
        // match these exact spellings.
        holder.acceptIcon.setOnClickListener {
            fragment.onAppointmentAction(data, "Accept")
        }

        holder.rejectIcon.setOnClickListener {
            fragment.onAppointmentAction(data, "Reject")
        }

    }

    /**
     * The second parameter is the view type returned by getItemViewType, not an adapter position.
     * Any value other than 0 or 1 throws NullPointerException.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, position: Int
    ): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        when (position) {
            0 -> {
                return HistoryViewHolder(
                    inflater.inflate(R.layout.item_consultation_history, parent, false)
                )
            }
            1 -> {
                return RequestViewHolder(
                    inflater.inflate(R.layout.item_consultation_request, parent, false)
                )
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * Views are looked up once per holder and reused on every bind, so each id must exist in
     * item_consultation_history.
     */
    inner class HistoryViewHolder constructor(v: View) : RecyclerView.ViewHolder(v) {
        val doctorName: TextView = v.findViewById(R.id.txt_doc_name)
        val patientName: TextView = v.findViewById(R.id.txt_patient_name)
        val statusText: TextView = v.findViewById(R.id.txt_status)
        val dateText: TextView = v.findViewById(R.id.txt_date)
        val monthText: TextView = v.findViewById(R.id.txt_month)
        val timeText: TextView = v.findViewById(R.id.txt_time)
        val videoCallIcon: ImageView = v.findViewById(R.id.imgAppointmentVideoCall)
    }

    /**
     * This holder shares the txt_date and txt_month ids with the history layout, so both bind
     * methods set the day and month the same way.
     */
    inner class RequestViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.txtTitle)
        val subTitle: TextView = view.findViewById(R.id.txtSubTitle)
        val typeInfo: TextView = view.findViewById(R.id.txtTypeInfo)
        val dateText: TextView = view.findViewById(R.id.txt_date)
        val monthText: TextView = view.findViewById(R.id.txt_month)
        val rejectIcon: ImageView = view.findViewById(R.id.imgReject)
        val acceptIcon: ImageView = view.findViewById(R.id.imgAccept)
    }
}
