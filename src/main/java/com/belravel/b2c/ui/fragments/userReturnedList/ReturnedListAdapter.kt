/*
 * Shows a list of a user's product returns, one card per return record, with invoice and order
 * numbers, earned and rolled-back healthies and naira, a status tinted with a per-record colour,
 * bank account details, order and returned amounts, and one sub-row per returned product. The view
 * holder looks up each card's views once; onBindViewHolder then fills them for whatever record
 * sits at the position. Tapping a card passes that record's order id to the owning fragment's
 * openOrderDetails. getItemCount and binding both read the public returnDetails list, so the rows
 * follow whichever list it holds when RecyclerView asks.
 */
package com.belravel.b2c.ui.fragments.userReturnedList

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.GetUserReturnListResponse
import com.mecure.smartbuy.R

class ReturnedListAdapter(private val context: Context, returnDetails: ArrayList<GetUserReturnListResponse.Data.ReturnDetails>,val fragment: UserReturnedListFragment) : RecyclerView.Adapter<ReturnedListAdapter.ReturnedViewHolder>() {

    /**
     * Public and mutable, so the list behind the adapter can be swapped after construction.
     */
    var returnDetails: ArrayList<GetUserReturnListResponse.Data.ReturnDetails> = returnDetails

    override fun onBindViewHolder(holder: ReturnedViewHolder, position: Int) {
        holder.invoiceIdText.text = returnDetails[position].invoice_number.toString()
        holder.orderIdText.text = returnDetails[position].order_id.toString()

        holder.earnedHealthiesText.text = returnDetails[position].earn_healthies.toString()
        holder.rollbackHealthiesText.text = returnDetails[position].return_healthies.toString()

        holder.earnedNairaText.text = returnDetails[position].earn_naira.toString()
        holder.rollbackNairaText.text = returnDetails[position].return_naira.toString()

        holder.returnStatusText.text = returnDetails[position].return_status
        // color_code is parsed by Color.parseColor, which reads strings such as "#FF0000", so each
        // record carries its own status colour.
        holder.returnStatusText.setTextColor(Color.parseColor(returnDetails[position].color_code))

        // bank_details is optional; when it is null both texts are set to null, which a TextView
        // shows as empty.
        holder.bankDetailsText.text = returnDetails[position].bank_details?.account_number
        holder.bankNameText.text = returnDetails[position].bank_details?.bank_name

        holder.orderValueText.text = returnDetails[position].paid_amount.toString()
        holder.returnedAmountText.text = returnDetails[position].return_amount.toString()

        // Holders are recycled, so the product rows left by an earlier record are removed first;
        // otherwise a record with 2 products bound to a holder that had shown 3 would display 5
        // rows.
        holder.productsLayout.removeAllViews()
        // Every record is expected to carry a non-null product list, even an empty one; an empty
        // list leaves the product area blank.
        val productCount = returnDetails[position].product!!.size
        for (i in 0 until productCount) {
            val inflater = LayoutInflater.from(context)
            // One row is inflated per product, so a return of 3 products adds 3 rows in list
            // order.
            val linearLayout = inflater.inflate(R.layout.item_refund_products, null)

            // Find views within the inflated product row
            val productQuantityText: TextView = linearLayout.findViewById(R.id.txt_product_quantity)
            val productNameText: TextView = linearLayout.findViewById(R.id.txt_product_name)
            val productPriceText: TextView = linearLayout.findViewById(R.id.txt_product_price)

            // Bind the product data
            productQuantityText.text = returnDetails[position].product!![i].returned_quantity.toString()
            productNameText.text = returnDetails[position].product!![i].name.toString()
            productPriceText.text = returnDetails[position].product!![i].discounted_price.toString()

            // Add the inflated layout to the LinearLayout
            holder.productsLayout.addView(linearLayout)
        }

        // The listener is set again on every bind, replacing the one from the holder's previous
        // record.
        holder.itemView.setOnClickListener {
            fragment.openOrderDetails(returnDetails[position].order_id)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReturnedViewHolder {
        return ReturnedViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_user_returned_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return returnDetails.size
    }

    /**
     * Keeps direct references to each card's views so binding does not repeat findViewById on
     * every scroll.
     */
    inner class ReturnedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val invoiceIdText: TextView = itemView.findViewById(R.id.txt_invoice_id_no)
        val orderIdText: TextView = itemView.findViewById(R.id.txt_order_id_no)

        val earnedHealthiesText: TextView = itemView.findViewById(R.id.txt_healthies_earned)
        val earnedNairaText: TextView = itemView.findViewById(R.id.txt_naira_earned_amt)

        val rollbackNairaText: TextView = itemView.findViewById(R.id.txt_naira_rollback_amt)
        val rollbackHealthiesText: TextView = itemView.findViewById(R.id.txt_healthies_rollback_amt)

        val orderValueText: TextView = itemView.findViewById(R.id.txt_order_value_no)
        val returnedAmountText: TextView = itemView.findViewById(R.id.txt_returned_amount_no)
        val returnStatusText: TextView = itemView.findViewById(R.id.txt_order_return_status)

        val bankDetailsText: TextView = itemView.findViewById(R.id.txt_returned_amount_bank_details)
        val bankNameText: TextView = itemView.findViewById(R.id.txt_returned_amount_bank_name)

        val productsLayout: LinearLayout = itemView.findViewById(R.id.ll_refund_products)

    }
}
