/*
 * Binds dashboard sub-items into image-and-title tiles from item_subitem, loading images with
 * Glide without animation. A tapped tile posts its item on the event bus through a
 * SubItemClickListener.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel.Data.DashboardItem
import com.mecure.smartbuy.R

class SubItemAdapter(
    private val context: Context,
    items: List<DashboardItem>
) :
    RecyclerView.Adapter<SubItemAdapter.SubItemViewHolder?>() {
    private val items: List<DashboardItem>

    /**
     * Uses the same view ids as the ImageTitleAdapter holder. item_subitem must therefore contain
     * rl_grid_2 as a RelativeLayout, plus imgTile and txtTitle, or the casts fail.
     */
    class SubItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: RelativeLayout
        val imageView: ImageView
        val titleText: TextView

        init {
            layout = itemView.findViewById<View>(R.id.rl_grid_2) as RelativeLayout
            imageView = itemView.findViewById<View>(R.id.imgTile) as ImageView
            titleText = itemView.findViewById<View>(R.id.txtTitle) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubItemViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_subitem, parent, false)
        return SubItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubItemViewHolder, position: Int) {
        val item = items[position]
        holder.titleText.text = item.title
        val url = item.image
        // Glide ties the load to the adapter's context. dontAnimate skips the transition, so a
        // recycled tile switches straight to the new image.
        val request = Glide.with(context).load(url)
        request.dontAnimate()
        request.into(holder.imageView)
        // Replacing the listener on each bind keeps taps on a recycled tile pointing at the item
        // it now shows.
        holder.layout.setOnClickListener(SubItemClickListener(item))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    init {
        this.items = items
    }
}
