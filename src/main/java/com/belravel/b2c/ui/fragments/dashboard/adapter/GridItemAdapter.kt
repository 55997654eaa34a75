/*
 * Binds dashboard items into small image-and-title grid tiles, loading each image with Glide. Each
 * tile gets a GridItemClickListener that posts its item on the event bus. While binding, the
 * adapter also stores the url of call-to-order items in FastSave.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel.Data.DashboardItem
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave

class GridItemAdapter(
    private val context: Context,
    items: List<DashboardItem>
) :
    RecyclerView.Adapter<GridItemAdapter.GridItemViewHolder?>() {
    private val items: List<DashboardItem>

    class GridItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView
        val imageView: ImageView
        val titleText: TextView

        init {
            cardView = itemView.findViewById<View>(R.id.cv_grid_1) as CardView
            imageView = itemView.findViewById<View>(R.id.img_grid_1) as ImageView
            titleText = itemView.findViewById<View>(R.id.txt_grid_1) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridItemViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_grid_1, parent, false)
        return GridItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: GridItemViewHolder, position: Int) {
        val item = items[position]
        holder.titleText.text = item.title
        val url = item.image
        val request = Glide.with(context).load(url)
        // dontAnimate turns off Glide's transition, so a recycled tile switches straight to its
        // new image.
        request.dontAnimate()
        request.into(holder.imageView)
        // The save runs on each bind rather than on tap, so the value is stored as soon as such a
        // tile is bound. When several items match, the last one bound overwrites the key.
        if (item.method == "onPressCallToOrder") {
            // keep the call center number of this item for the call-to-order action
            FastSave.getInstance().saveString("mecure_call_center_number", item.url)
        }
        holder.cardView.setOnClickListener(GridItemClickListener(item))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    init {
        this.items = items
    }
}
