/*
 * Lists the extra charges on an order, with one row per entry showing its title and its formatted
 * amount. The adapter keeps the list passed to it, so the rows show whatever that list holds at
 * the time of each bind.
 */
package com.belravel.b2c.ui.fragments.acceptOrder.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R

class AdditionalChargesAdapter(
    private val context: Context,
    private val additionalCharges: ArrayList<OrderDetailsResponse.Data.AdditionalCharges>
) : RecyclerView.Adapter<AdditionalChargesAdapter.ChargeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_additional_charges, parent, false)
        return ChargeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChargeViewHolder, position: Int) {
        val charge = additionalCharges[position]
        holder.labelText.text = charge.title
        // The value goes to formatCurrency as it is, with no numeric conversion first, unlike the
        // test adapter's rates.
        holder.valueText.text = CommonUtils.formatCurrency(context.getResources(), charge.value, true)
    }

    /**
     * The count follows the shared list, so changes made to that list outside the adapter appear
     * only after the adapter is notified.
     */
    override fun getItemCount(): Int = additionalCharges.size

    class ChargeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelText: TextView = itemView.findViewById(R.id.txt_additional_charges_label)
        val valueText: TextView = itemView.findViewById(R.id.txt_additional_charges_value)
    }
}
