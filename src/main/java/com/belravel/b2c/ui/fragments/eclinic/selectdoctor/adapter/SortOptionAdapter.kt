/*
 * Lists the sort choices from the listing response's extra data and marks the chosen one. Each row
 * shows display_text and is styled from the item's own is_selected flag. A tap sets that flag to
 * true and passes the item to the caller's onItemClick callback.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectdoctor.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse
import com.mecure.smartbuy.R

class SortOptionAdapter(
    private val context: Context,
    private val sortOptions: List<SelectDoctorListingResponse.ExtraData>,
    val onItemClick: (SelectDoctorListingResponse.ExtraData) -> Unit
) : RecyclerView.Adapter<SortOptionAdapter.SortOptionViewHolder>() {

    class SortOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: LinearLayout = view.findViewById(R.id.rl_root)
        val nameText: TextView = view.findViewById(R.id.txt_name)
        val selectedIcon: ImageView = view.findViewById(R.id.img_selected_sort)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortOptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_doctor_sort, parent, false)
        return SortOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SortOptionViewHolder, position: Int) {
        val item = sortOptions[position]
        holder.nameText.text = item.display_text

        // Styling is read only from the flag stored on the item, so it survives recycling and
        // reflects whatever the callback's owner has set.
        applySelection(holder, item.is_selected)

        // Only the tapped item's flag is changed; other items keep theirs and no row is refreshed
        // here, so new styling appears only when rows are bound again.
        holder.root.setOnClickListener {
            item.is_selected = true
            onItemClick(item)
        }
    }

    override fun getItemCount(): Int = sortOptions.size

    /**
     * Selected rows get the primary colour, a bold font and the tick icon. Both branches set all
     * three so a reused row never mixes the two styles.
     */
    private fun applySelection(holder: SortOptionViewHolder, isSelected: Boolean) {
        if (isSelected) {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            holder.nameText.typeface = Typeface.createFromAsset(context.assets, "fonts/lato_bold.ttf")
            holder.selectedIcon.visibility = View.VISIBLE
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black))
            holder.nameText.typeface = Typeface.createFromAsset(context.assets, "fonts/lato_medium.ttf")
            holder.selectedIcon.visibility = View.GONE
        }
    }
}
