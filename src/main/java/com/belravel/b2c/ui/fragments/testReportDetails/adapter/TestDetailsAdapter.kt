/*
 * Shows each TestDetailsItem as one row of item_search_test, with the item's name in the title
 * view and its price formatted as currency by CommonUtils.formatCurrency.
 */
package com.belravel.b2c.ui.fragments.testReportDetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.reportDetails.TestDetailsItem
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R

class TestDetailsAdapter(
    private val context: Context,
    list: ArrayList<TestDetailsItem>
) : RecyclerView.Adapter<TestDetailsAdapter.ViewHolder>() {

    /**
     * Holds the same list object the caller passed in, so the caller's later changes to that list
     * show up here once the adapter is notified.
     */
    private var items = list


    /**
     * Reads the item at this position twice, once for the name and once for the price, and sets
     * both text views of the recycled holder.
     */
    private fun bindItem(holder: TestDetailsAdapter.ViewHolder, position: Int) {
        holder.titleView.text = items[position].name
        holder.feeView.text =
            CommonUtils.formatCurrency(context.resources, items[position].price, true)
    }

    override fun onBindViewHolder(holder: TestDetailsAdapter.ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TestDetailsAdapter.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_test, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // The row count always matches the list's current size.
        return items.count()
    }


    /**
     * Looks up both text views once when the holder is created, so each bind only sets their text.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val feeView: TextView = view.findViewById<View>(R.id.txtTestFee) as TextView
        val titleView: TextView = view.findViewById<View>(R.id.txtTestTitle) as TextView

    }
}
