/*
 * Renders diagnostic packages as list rows showing the name, an optional description and prices
 * formatted by CommonUtils. Rows with a discount also show the list price and a percentage label.
 * Tapping the row or its details text posts the package itself on NYBus, and
 * DiagnosticPackageListFragment.onEvent receives it to open the details screen. The fragment owns
 * the item list, changes it and calls notifyDataSetChanged.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackage.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R
import java.util.ArrayList
import com.mindorks.nybus.NYBus

class PackageListAdapter(private val context: Context, private val items: ArrayList<DiagnosticPackageModel.Data.ListItem> ) : RecyclerView.Adapter<PackageListAdapter.PackageViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        val view = LayoutInflater.from((parent.context)).inflate(R.layout.item_package, parent, false)
        return PackageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        items[position].apply {

            holder.nameText.text = name
            holder.descriptionText.text = description
            // An empty or null description hides the view. Both branches set visibility because
            // holders are reused, and a recycled row could otherwise keep the previous state.
            if (this.description.orEmpty().length > 0){
                holder.descriptionText.visibility = View.VISIBLE
            }else{
                holder.descriptionText.visibility = View.GONE
            }
            // The local rate holds discounted_rate and discountedRate holds rate, and both !!
            // throw if a price is missing. For example, rate 500 and discounted_rate 400 give
            // rate=400f and discountedRate=500f. These differ, so both prices and the label show
            // and discountPercent receives (400f, 500f).
            val rate = this.discounted_rate!!.toFloat()
            val discountedRate = this.rate!!.toFloat()
            holder.discountText.text = CommonUtils.formatCurrency(context.resources, this.discounted_rate, true)
            holder.actualAmountText.text = CommonUtils.formatCurrency(context.resources, this.rate, true)
            // Without a discount only the single price is shown
            if(discountedRate == rate){
                holder.discountText.visibility = View.VISIBLE
                holder.actualAmountText.visibility = View.GONE
                holder.discountLabel.visibility = View.GONE
            }else{
                holder.discountText.visibility = View.VISIBLE
                holder.actualAmountText.visibility = View.VISIBLE
                val discountPercent = DateExperienceUtils().discountPercent(rate,discountedRate)
                // This text is set only in the discount branch. When the prices match, the label
                // is hidden, so a stale value left in a reused holder is never visible.
                holder.discountPercentageText.text = "$discountPercent%"
                holder.discountLabel.visibility = View.VISIBLE
            }

            // Both listeners post the same ListItem, so tapping the row or the details text has
            // the same effect.
            holder.layout.setOnClickListener {
                NYBus.get().post(this)
            }
            holder.detailsText.setOnClickListener {
                NYBus.get().post(this)
            }

        }

    }

    class PackageViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val layout = view.findViewById<RelativeLayout>(R.id.rl_package)
        val nameText = view.findViewById<TextView>(R.id.txt_package_name)
        val descriptionText = view.findViewById<TextView>(R.id.txt_package_description)
        val discountText = view.findViewById<TextView>(R.id.txt_discount_amount)
        val actualAmountText = view.findViewById<TextView>(R.id.txt_actual_amount)
        val discountLabel = view.findViewById<ConstraintLayout>(R.id.cl_discount_label)
        val discountPercentageText = view.findViewById<TextView>(R.id.txt_discount_percentage)
        val detailsText = view.findViewById<TextView>(R.id.txt_package_details)
    }
}
