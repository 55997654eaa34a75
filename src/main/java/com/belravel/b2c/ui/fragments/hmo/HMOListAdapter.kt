/*
 * Shows each entry of a list shared with the owning fragment as a row with its name, and hands a
 * tapped entry back to that fragment. The adapter reads the list it was given, not a copy, so the
 * fragment changes that same list in place and then calls notifyDataSetChanged to redraw the rows.
 */
package com.belravel.b2c.ui.fragments.hmo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.GetHMOListResponse
import com.mecure.smartbuy.R

class HMOListAdapter(
    private val hmoList: ArrayList<GetHMOListResponse.HMOData>,
    fragment: HMOListFragment
) :
    RecyclerView.Adapter<HMOListAdapter.HMOViewHolder?>() {
    val fragment: HMOListFragment

    init {
        this.fragment = fragment
    }

    private fun bindItem(holder: HMOViewHolder, position: Int) {
        val item = hmoList[position]

        holder.nameView.setText(item.hmo_name)

        // The listener is set again on every bind, so a recycled row reports the item it currently
        // shows.
        holder.container.setOnClickListener { fragment!!.onHmoSelected(item) }
    }

    override fun onBindViewHolder(holder: HMOViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HMOViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hmo, parent, false)
        return HMOViewHolder(view)
    }

    override fun getItemCount(): Int {
        return hmoList.size
    }

    inner class HMOViewHolder(view: View?) :
        RecyclerView.ViewHolder(view!!) {
        val container: RelativeLayout

        val nameView: TextView

        init {
            // Views are looked up once per holder, so a bind only updates the text and the
            // listener.
            container = itemView.findViewById(R.id.rl_main)
            nameView = itemView.findViewById(R.id.txt_name)
        }
    }
}
