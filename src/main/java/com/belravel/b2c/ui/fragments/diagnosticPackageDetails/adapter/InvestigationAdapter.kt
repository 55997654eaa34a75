/*
 * Shows the names of a test's investigations in the same row layout that DiagnosticTestAdapter
 * uses. The layout's price view is hidden on every bind, so this list shows names only.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.mecure.smartbuy.R

class InvestigationAdapter(context: Context, private var investigations: List<ModelDiagnosticTest.Investigation>)
    : RecyclerView.Adapter<InvestigationAdapter.InvestigationViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvestigationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_package_test, parent, false)
        return InvestigationViewHolder(view)
    }

    override fun getItemCount(): Int {
        return investigations.size
    }

    override fun onBindViewHolder(holder: InvestigationViewHolder, position: Int) {
        val investigation = investigations[position]
        holder.nameView.text = investigation.name
        holder.priceView.visibility = View.GONE
    }

    /**
     * Being an inner class, each holder keeps a reference to the adapter instance that created it.
     */
    inner class InvestigationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var nameView: TextView = view.findViewById(R.id.txt_test_name)
        var priceView: TextView = view.findViewById(R.id.txt_test_price)

    }


}
