/*
 * Binds each Paymentitem to a row showing its name and amount, and reports a tapped row's item to
 * the RechargePlanClickListener. The list is held by reference, so a caller that changes it in
 * place must call notifyDataSetChanged for the rows to update.
 */
package com.belravel.b2c.ui.fragments.quickteller.rechargePlans.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.Paymentitem
import com.mecure.smartbuy.R

class PlansAdapter
    (
    private var paymentItems: List<Paymentitem>,
    private var plansClickListener: RechargePlanClickListener
) : RecyclerView.Adapter<PlansAdapter.PlanViewHolder>() {
    inner class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView
        val amountView: TextView

        init {
            nameView = view.findViewById<View>(R.id.txtBillerPlan) as TextView
            amountView = view.findViewById<View>(R.id.txtBillerPlanAmount) as TextView
        }
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        bindPlan(holder, position)
    }

    // Amounts are read as the smallest currency unit. Exactly "0" shows Specify Amount. Other
    // numeric text is divided by 100 with integer division, so "150050" shows ₦ 1500. Text that is
    // not a whole number is shown as received after the naira sign.
    private fun bindPlan(holder: PlanViewHolder, position: Int) {
        holder.nameView.text = paymentItems[position].paymentitemname
        if (paymentItems[position].amount.equals("0", ignoreCase = true)) {
            holder.amountView.text = "" + "Specify Amount"
        } else {
            try {
                val amount = paymentItems[position].amount
                val amount_naira = amount.toLong() / 100
                holder.amountView.text = "₦ $amount_naira "
            } catch (e: NumberFormatException) {
                holder.amountView.text = "" + "₦  " + paymentItems[position].amount
            }
        }

        // The click reports the item at the position this row was bound to.
        holder.itemView.setOnClickListener(View.OnClickListener {
            plansClickListener.onRechargePlanSelected(
                paymentItems[position]
            )
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recharge_plans, parent, false)
        return PlanViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return paymentItems.size
    }
}
