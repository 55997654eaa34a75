/*
 * Shows the values of one filter at a time, as checkable rows. setFilter supplies the whole filter
 * list plus the index of the filter to show. Every count, bind and tap reads
 * filters[filterIndex].filter_array. A tap posts the tapped value on NYBus, and the check state is
 * only read from is_selected, never written here.
 */
package app.cart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.ModelProductListResponse.Data.Filter
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

class ProductFilterValueAdapter(mContext: Context) :
    RecyclerView.Adapter<ProductFilterValueAdapter.ProductFilterValueViewHolder>() {

    /**
     * Only setFilter replaces the list, so the list and filterIndex change together.
     */
    var filters = ArrayList<Filter>()
        private set
    private var filterIndex = 0


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductFilterValueViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_filter_values, parent, false)
        return ProductFilterValueViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductFilterValueViewHolder, position: Int) {

        holder.valueView.text = filters[filterIndex].filter_array!![position].name
        // A null is_selected counts as unchecked; only 1 checks the box.
        holder.checkBox.isChecked = filters[filterIndex].filter_array!![position].is_selected != null
                && filters[filterIndex].filter_array!![position].is_selected == 1

        holder.container.setOnClickListener { NYBus.get().post(filters[filterIndex].filter_array!![position]) }
    }

    /**
     * The count needs filters to hold filterIndex and that filter's filter_array to be non-null,
     * otherwise this throws.
     */
    override fun getItemCount(): Int = filters[filterIndex].filter_array!!.size

    inner class ProductFilterValueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: LinearLayout = itemView.findViewById(R.id.rl_main)
        val valueView: TextView = itemView.findViewById(R.id.txt_filtervalue)
        val checkBox: CheckBox = itemView.findViewById(R.id.chkFilterValue)
    }

    fun setFilter(filters: ArrayList<Filter>, filterIndex: Int) {
        this.filters = filters
        this.filterIndex = filterIndex
        notifyDataSetChanged()
    }
}
