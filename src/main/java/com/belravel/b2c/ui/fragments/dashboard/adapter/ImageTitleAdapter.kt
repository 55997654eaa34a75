/*
 * Binds dashboard items into image-and-title tiles from item_dashboard_image_title, loading each
 * image with Glide without animation. The whole tile layout takes taps, not just the image. Each
 * tap goes through an ImageTitleClickListener that posts the item on the event bus.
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

class ImageTitleAdapter(
    private val context: Context,
    items: List<DashboardItem>
) :
    RecyclerView.Adapter<ImageTitleAdapter.ImageTitleViewHolder?>() {
    private val items: List<DashboardItem>

    /**
     * Looks up the tile views once per holder. The casts require item_dashboard_image_title to
     * hold rl_grid_2 as a RelativeLayout, plus imgTile and txtTitle.
     */
    class ImageTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: RelativeLayout
        val imageView: ImageView
        val titleText: TextView

        init {
            layout = itemView.findViewById<View>(R.id.rl_grid_2) as RelativeLayout
            imageView = itemView.findViewById<View>(R.id.imgTile) as ImageView
            titleText = itemView.findViewById<View>(R.id.txtTitle) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageTitleViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_image_title, parent, false)
        return ImageTitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageTitleViewHolder, position: Int) {
        val item = items[position]
        holder.titleText.text = item.title
        val url = item.image
        val request = Glide.with(context).load(url)
        request.dontAnimate()
        request.into(holder.imageView)
        // A fresh listener on each bind replaces the previous item's listener on a recycled tile,
        // so each tap posts the item currently shown.
        holder.layout.setOnClickListener(ImageTitleClickListener(item))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    init {
        this.items = items
    }
}
