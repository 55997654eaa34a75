/*
 * Turns a list of test reports into RecyclerView rows built from item_test_report, each showing a
 * booking ID, a name and a visit date. onCreateViewHolder creates a holder that finds the row's
 * three TextViews once. onBindViewHolder passes the work to bindItem, which reads the report at
 * that position from the constructor's list, fills the holder and sends row taps to the
 * TestReportClickListener.
 */
package com.belravel.b2c.ui.fragments.testReports.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.reports.TestReportsList
import com.mecure.smartbuy.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ReportsAdapter(context: Context, private var testReports:ArrayList<TestReportsList>, private val clickListener: TestReportClickListener) : RecyclerView.Adapter<ReportsAdapter.ReportViewHolder>(){

    /**
     * Finds the three TextViews once per row, so rebinding a recycled row does no view lookups.
     */
    inner class  ReportViewHolder(view: View):RecyclerView.ViewHolder(view){
        val dateView = itemView.findViewById<View>(R.id.txtDate) as TextView
        val nameView  = itemView.findViewById<View>(R.id.txtName) as TextView
        val bookingIdView = itemView.findViewById<View>(R.id.txtBookingID) as TextView

    }

    private fun bindItem(holder: ReportViewHolder,position:Int){
        // The booking ID is wrapped as "(Booking ID : <visitUniqueId>)" before display.
        val booking = "(Booking ID : ${testReports[position].visitUniqueId})"
        holder.bookingIdView.text = booking
        holder.nameView.text = testReports[position].name
        // The visit date must match "yyyy-MM-dd hh:mm:ss" to parse; a parsed date is shown as the
        // month abbreviation, the two-digit day and the year.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
        // Falls back to the raw visit date when it cannot be parsed
        try {
            val dateObj = dateFormat.parse(testReports[position].visitDate)
            holder.dateView.text = SimpleDateFormat("MMM dd, yyyy",Locale.ENGLISH).format(dateObj)
            println(dateObj)
        } catch (e: ParseException) {
            e.printStackTrace()
            holder.dateView.text = testReports[position].visitDate
        }

        // Each bind replaces the row's earlier click listener, so a tap reports the item bound
        // most recently.
        holder.itemView.setOnClickListener {
            clickListener.onTestReportClicked(testReports[position])
        }
    }

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        bindItem(holder,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_test_report,parent,false)
        return  ReportViewHolder(itemView)
    }

    override fun getItemCount(): Int {
       return testReports.size
    }

}
