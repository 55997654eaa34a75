/*
 * Renders doctor specialities as cells that show initials and a name, and reports a tapped
 * speciality back to the owning SpecialtyListingFragment. The list is the fragment's own
 * ArrayList: the fragment adds items and calls notifyDataSetChanged, and the adapter reads them by
 * position.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectSpecialty

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R

class SpecialtyAdapter(
    context: Context, private var specialityList: ArrayList<DoctorSpecialityListResponse.Data>,
    private val fragment: SpecialtyListingFragment
) : RecyclerView.Adapter<SpecialtyAdapter.SpecialtyViewHolder>() {
    private fun bind(holder: SpecialtyViewHolder, i: Int) {
        val data = specialityList[i]
        // toString turns a null speciality into the text "null", so the initials are computed from
        // that text.
        holder.initials.text = DateExperienceUtils.helpers.getInitials(data.speciality.toString())

        // capitalize only upper-cases the first character, and a null speciality gives null, which
        // leaves the label empty.
        holder.speciality.text = data.speciality?.capitalize()
    }

    override fun onBindViewHolder(holder: SpecialtyViewHolder, i: Int) {
        bind(holder, i)
        holder.itemView.setOnClickListener {
            // The position captured at bind time is used on click; this is correct because the
            // fragment refreshes the whole list with notifyDataSetChanged.
            fragment.onSpecialitySelected(specialityList[i].speciality)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SpecialtyViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_doc_speciality, viewGroup, false)

        return SpecialtyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return specialityList.size
    }

    private val bgColors: ArrayList<Int> = arrayListOf(
        R.color.colorPrimary,
        R.color.colorPrimary,
        R.color.colorPrimary,
        R.color.colorPrimary,
        R.color.colorPrimary,
        R.color.colorPrimary,
        R.color.colorPrimary,
    )

    /**
     * Looks up both text views once per holder, so binding does not search the layout again.
     */
    class SpecialtyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val initials: TextView = itemView.findViewById(R.id.txtDocSpecialityInitials)
        val speciality: TextView = itemView.findViewById(R.id.txtDocSpeciality)
    }
}
