/*
 * Lists diagnostic tests with their names and formatted rates. The price is hidden when showPrice
 * is false or the test's rate string is exactly "0". Binding also writes the row index into each
 * test's itemPosition, so the objects in the shared list are changed as rows are shown.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import java.util.ArrayList

class DiagnosticTestAdapter(private val context: Context,
                            private val tests: ArrayList<ModelDiagnosticTest>,
                            private var showPrice: Boolean = true)
    : RecyclerView.Adapter<DiagnosticTestAdapter.DiagnosticTestViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosticTestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_package_test, parent, false)
        return DiagnosticTestViewHolder(view)
    }

    override fun getItemCount(): Int  = tests.size

    override fun onBindViewHolder(holder: DiagnosticTestViewHolder, position: Int)
    {
        val test = tests[position]
        // itemPosition is set only when a row is bound, so a test that never scrolls into view
        // keeps whatever value it already had.
        tests[position].itemPosition=position

        holder.nameView.text = test.name
        holder.priceView.text = CommonUtils.formatCurrency(context.resources, test.rate, true)
        // The check compares the raw string. With showPrice true, "250" shows the price and "0"
        // hides it.
        val showRowPrice = showPrice && test.rate != "0"

        // Both branches set visibility because a recycled holder keeps the visibility from its
        // last row.
        when {
            showRowPrice -> holder.priceView.visibility = View.VISIBLE
            else -> holder.priceView.visibility = View.GONE
        }
    }

    class DiagnosticTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameView: TextView = view.findViewById(R.id.txt_test_name)
        val priceView: TextView = view.findViewById(R.id.txt_test_price)
        private val rl_package_tests: RelativeLayout = view.findViewById(R.id.rl_package_test)

    }


}
