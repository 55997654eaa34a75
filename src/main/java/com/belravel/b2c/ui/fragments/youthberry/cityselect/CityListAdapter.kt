/*
 * Shows each city name as a row of a RecyclerView. Rows whose is_active is not 0 get a bold font
 * from assets and the primary-dark colour, and a tap sends the city to the owning
 * CityListFragment's selectCity. The adapter keeps the list it is given by reference, so the
 * fragment fills that list in place and then calls notifyDataSetChanged.
 */
package com.belravel.b2c.ui.fragments.youthberry.cityselect

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.CityListingResponse
import com.mecure.smartbuy.R

/**
 * cities is the fragment's own activeCities or inactiveCities list. The adapter stores it without
 * copying, so changes the fragment makes are visible here after a notify.
 */
class CityListAdapter(private val context: Context, val cities: ArrayList<CityListingResponse.Data.City>, selectedCityName: String?,val fragment: CityListFragment) : RecyclerView.Adapter<CityListAdapter.CityViewHolder>() {

    override fun getItemCount(): Int = cities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false)
        return CityViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val data = cities[position]

        holder.titleView.text = data.name

        // Only is_active == 0 keeps the inflated style and gets no click listener. Any other
        // value, such as 1 or 2, counts as active here.
        if (data.is_active == 0) {
            holder.titleView.text = data.name
        } else {
            // The font file is read from assets again on every bind of an active row.
            val typeface = Typeface.createFromAsset(context.assets, "fonts/lato_bold.ttf")
            holder.titleView.typeface = typeface
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))

            val obj = holder.titleView.getTypeface()
            obj.isBold()
            holder.titleView.text = data.name

            // The lambda captures the position from bind time and looks up the city only when
            // tapped.
            holder.itemView.setOnClickListener {
               fragment.selectCity(cities[position])
            }
        }

    }

    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayout = itemView.findViewById<View>(R.id.rl_main) as LinearLayout
        val titleView: TextView = itemView.findViewById<View>(R.id.txt_title) as TextView
    }


}
