/*
 * Lists filter names and marks the selected one by colour. Taps are not handled here; the Filter
 * itself is posted on NYBus.
 */
package app.cart.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.ModelProductListResponse.Data.Filter
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

class ProductFilterNameAdapter(mContext: Context) :
    RecyclerView.Adapter<ProductFilterNameAdapter.ProductFilterNameViewHolder>() {

    /**
     * Assigning a new list replaces it and redraws every row. Changing items inside the current
     * list does not trigger a redraw on its own.
     */
    var filters = ArrayList<Filter>()
        set(items) {
            field = items
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductFilterNameViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_filter_names, parent, false)
        return ProductFilterNameViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductFilterNameViewHolder, position: Int) {

        // Rows bind straight from filters by position, so the name and colour always reflect the
        // list's current contents at bind time.
        holder.nameView.text = filters[position].filter_name

        // The tapped Filter is handed to NYBus.get().post. This adapter never changes is_selected
        // itself.
        holder.container.setOnClickListener { NYBus.get().post(filters[position]) }
        // An is_selected of 1 gets the first colour; any other value, including null, gets the
        // second.
        holder.nameView.setTextColor(
            Color.parseColor(
                if (filters[position].is_selected == 1) {
                    "#F5A623"
                } else {
                    "#B2B2B2"
                }
            )
        )
    }

    override fun getItemCount(): Int = filters.size

    inner class ProductFilterNameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: LinearLayout = itemView.findViewById(R.id.rl_main)
        val nameView: TextView = itemView.findViewById(R.id.txt_filtername)
    }
}
