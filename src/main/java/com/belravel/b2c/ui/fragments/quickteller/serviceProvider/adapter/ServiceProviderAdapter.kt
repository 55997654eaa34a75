/*
 * Binds a list of billers to rows that show each biller's name and narration, and reports row taps
 * to a BillerClickListener. The list is read on every bind and count, so a caller that changes it
 * must notify the adapter.
 */
package com.belravel.b2c.ui.fragments.quickteller.serviceProvider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.Biller
import com.mecure.smartbuy.R

class ServiceProviderAdapter(
    context: Context,
    private var billers: List<Biller>,
    private val clickListener: BillerClickListener
) :
    RecyclerView.Adapter<ServiceProviderAdapter.BillerViewHolder>() {

    inner class BillerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<View>(R.id.txtBillerName) as TextView
        val descView: TextView = view.findViewById<View>(R.id.txtDesc) as TextView
    }

    /**
     * The click lambda captures the bound position, so it reports billers[position] from the list
     * as it stands when the row is tapped.
     */
    private fun bindBiller(holder: BillerViewHolder, position: Int) {
        holder.nameView.text = billers[position].billername
        holder.descView.text = billers[position].narration
        holder.itemView.setOnClickListener {
            clickListener.onBillerSelected(billers[position])
        }
    }

    override fun onBindViewHolder(holder: BillerViewHolder, position: Int) {
        bindBiller(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillerViewHolder {
        // Passing attachToRoot as false lets RecyclerView add the row itself.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_service_provider, parent, false)
        return BillerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return billers.size
    }
}
