/*
 * Turns a flat list of appointment records into rows of two kinds: date headers and consultations.
 * getItemViewType marks a row as a header when its date_label is set, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder applies the same date_label test to cast the
 * holder and fill it. Header rows show a date, while consultation rows show the time, the patient
 * and the concern and pass taps to onItemClick.
 */
package com.belravel.b2c.ui.fragments.eclinic.previousConsultation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.eClinic.GetAppointmentDetailResponse
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R

class ConsultationAdapter(context: Context?, private var list: ArrayList<GetAppointmentDetailResponse.Data>,
private var mode: Int,val onItemClick: (GetAppointmentDetailResponse.Data) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

inner class ConsultationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val topLayout: RelativeLayout = view.findViewById(R.id.rlTop)
    val dateTimeText: TextView = view.findViewById(R.id.txt_consultation_date_time)
    val titleText: TextView = view.findViewById(R.id.txt_title)
    val subtitleText: TextView = view.findViewById(R.id.txt_sub_title)
}

inner class DateLabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
        val layout: LinearLayout = view.findViewById(R.id.rlMain)
    }
    val dateLabelText: TextView = view.findViewById(R.id.txtDateLabel)
}

/**
 * With mode 4, rows header X, c1, c2, header Y, c3 give types 3, 4, 4, 3, 4; mode 1 gives every
 * row type 1, and other modes give consultations type 2.
 */
override fun getItemViewType(position: Int): Int {
    return when (mode) {
        1 -> 1
        4 -> if (list[position].date_label == null) 4 else 3
        else -> if (list[position].date_label == null) 2 else 3
    }
}

override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // In mode 4 this matches the choice getItemViewType made, so each cast fits the holder
    // onCreateViewHolder built.
    val isNotification = (mode == 4 && list[position].date_label == null) || list[position].date_label == null
    if (isNotification) {
        bindConsultation(holder as ConsultationViewHolder, position)
    } else {
        bindDateLabel(holder as DateLabelViewHolder, position)
    }
}

/**
 * Without appointment_date_time, date_label is parsed as dd-MM-yyyy and shown as dd MMM yyyy (day,
 * short month name and year); otherwise the UTC time is reformatted to that same form.
 */
private fun bindDateLabel(holder: DateLabelViewHolder, position: Int) {
    with(list[position]) {
        holder.dateLabelText.text =
            if (appointment_date_time.isNullOrEmpty()) {
                // Just reformat date-only string
                DateExperienceUtils.helpers.reformatDate(
                    date_label!!,
                    "dd-MM-yyyy",
                    "dd MMM yyyy"
                )
            } else {
                DateExperienceUtils.helpers.reformatUtcDate(
                    appointment_date_time!!,
                    "dd MMM yyyy"
                )
            }
    }
}

private fun bindConsultation(holder: ConsultationViewHolder, position: Int) {
    with(list[position]) {
        // The row needs a non-null appointment_date_time, since the !! throws otherwise; the
        // pattern hh:mm\na puts the 12-hour time on one line and the AM/PM marker below it.
        holder.dateTimeText.text =
            DateExperienceUtils.helpers.reformatUtcDate(appointment_date_time!!, "hh:mm\na")
        holder.titleText.text = "Patient: ${patient_info.first_name?.capitalize()} ${patient_info.last_name?.capitalize()}"
        holder.subtitleText.text = "Medical Concern: ${health_issue}"
        // Inside with, this is the bound list item, so a tap on the top layout hands that item to
        // onItemClick.
        holder.topLayout.setOnClickListener { onItemClick(this) }
    }
}

override fun getItemCount(): Int = list.size

// View type 3 is a date label row, 4 a consultation row
override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    // Only types 3 and 4 get a holder and any other type throws, so this fits the two types that
    // mode 4 produces.
    return when (viewType) {
        3 -> DateLabelViewHolder(
            layoutInflater.inflate(R.layout.item_consultation_date_label, parent, false)
        )
        4 -> ConsultationViewHolder(
            layoutInflater.inflate(R.layout.item_previous_consultation, parent, false)
        )
        else -> throw NullPointerException()
    }
}

companion object {}
}
