/*
 * Shows bank accounts as tappable rows in a RecyclerView and passes the tapped account back to the
 * owning BanksListingFragment through selectBank. Each row is inflated from the item_zone layout,
 * and its holder caches the single text view it fills.
 */
package com.belravel.b2c.ui.fragments.bankdetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.bankdetails.BankAccountData
import com.mecure.smartbuy.R

class BankAccountAdapter(val listItemZones: ArrayList<BankAccountData>, val fragment: BanksListingFragment) : RecyclerView.Adapter<BankAccountAdapter.BankAccountViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BankAccountViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false))

    override fun getItemCount() = listItemZones.size

    override fun onBindViewHolder(holder: BankAccountViewHolder, position: Int) {
        val account = listItemZones[position]
        // The row text is the name and code joined by " - ". For example, Name "Alpha" and Code
        // "01" give "Alpha - 01".
        holder.nameView.text = account.Name + " - " + account.Code
        holder.nameView.setOnClickListener {
            // The click handler captures the position from bind time and reads the list again when
            // the row is tapped.
            fragment.selectBank(listItemZones[position])
        }
    }

    inner class BankAccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<View>(R.id.txt_zone_name) as TextView
    }

}
