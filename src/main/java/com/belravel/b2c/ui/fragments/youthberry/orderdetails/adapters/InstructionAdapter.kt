/*
 * Lists order instructions in a RecyclerView, one item_order_instructions row each, showing each
 * entry's name as HTML-rendered text and its instruction as plain text.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.mecure.smartbuy.R

class InstructionAdapter(context: Context, private val instructions: List<OrderDetailsResponse.Data.ItemOrderInstructionsListing>) :
    RecyclerView.Adapter<InstructionAdapter.InstructionViewHolder>() {

    /**
     * The name is wrapped in an html and body element so fromHtml receives one document; inline
     * tags inside it, such as bold, become styled spans.
     */
    fun wrapInHtml(content: String): String {
        return "<html><body>$content</body></html>"
    }

    override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
        // From API 24 the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used; older versions
        // only have the one-argument form, which behaves like legacy mode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            holder.department.text = Html.fromHtml(wrapInHtml(instructions[position].name),Html.FROM_HTML_MODE_LEGACY)
          }else{
            holder.department.text = Html.fromHtml(wrapInHtml(instructions[position].name))
        }
        holder.description.text = instructions[position].instruction
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_instructions, parent, false)
        return InstructionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return instructions.size
    }

    inner class InstructionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val department: TextView = view.findViewById(R.id.txtDept)
        val description: TextView = view.findViewById(R.id.txtDesc)
    }
}
