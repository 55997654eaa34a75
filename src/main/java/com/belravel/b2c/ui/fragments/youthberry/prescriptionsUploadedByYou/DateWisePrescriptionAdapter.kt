/*
 * Lists prescriptions grouped by upload date. Each outer row shows the date text and hosts a
 * horizontal RecyclerView, whose own PrescriptionImageAdapter shows that date's images.
 * PrescriptionsUploadedByYouFragment owns the outer list, fills it and calls notifyDataSetChanged;
 * this adapter only reads it by position. The fragment reference is handed on to each inner
 * adapter.
 */
package com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.MyPrescriptionsResponse
import com.mecure.smartbuy.R

class DateWisePrescriptionAdapter(private val context: Context, private val list: MutableList<MyPrescriptionsResponse.Data.DateWisePrescription>, private val parentFragment: PrescriptionsUploadedByYouFragment) : RecyclerView.Adapter<DateWisePrescriptionAdapter.DateViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder
    {
        return DateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_prescriptions_uploaded_by_you, parent,false))
    }
    override fun onBindViewHolder(holder: DateViewHolder, position: Int)
    {
        val mData: MyPrescriptionsResponse.Data.DateWisePrescription = list[position]

        holder.dateText.text = "Uploaded on ${mData.added_on}"

        // pres_list must not be null, because the !! below throws for a null list.
        val prescriptionsList = mData.pres_list
        if (prescriptionsList!!.isNotEmpty())
        {
            // A new layout manager and inner adapter are built on every bind, so the scroll
            // position inside a row is not kept when the row is rebound.
            val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val mAdapter = PrescriptionImageAdapter(context, prescriptionsList, parentFragment)

            holder.imagesRecycler.layoutManager = mLayoutManager
            holder.imagesRecycler.setHasFixedSize(true)
            holder.imagesRecycler.adapter = mAdapter
        }
        else
        {
            // An empty date group clears the inner adapter, so a recycled row does not go on
            // showing another date's images.
            holder.imagesRecycler.adapter = null
        }
    }

    inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        /**
         * Each lookup uses !!, so the holder fails at creation if the layout lacks one of these
         * ids.
         */
        private val mainLayout   = view.findViewById<RelativeLayout>(R.id.rl_my_prescriptions)!!
        val dateText      = view.findViewById<TextView>(R.id.txt_prescription_date)!!
        val imagesRecycler = view.findViewById<RecyclerView>(R.id.rv_my_prescriptions)!!
    }

    override fun getItemCount(): Int = list.size
}
