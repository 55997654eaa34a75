/*
 * Binds a list of diagnostic tests to rows that show the name, a removed or active state, and the
 * rate with the discounted rate. The is_deleted flag switches which of the label, delete icon and
 * add-again views appear. A tap anywhere on the row posts DiagnosticTestWrapper, while a tap on
 * the action area posts DiagnosticTestHolder. Each event carries the model itself, with its bound
 * position stored in it.
 */
package com.belravel.b2c.ui.fragments.acceptOrder.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.event.DiagnosticTestHolder
import app.event.DiagnosticTestWrapper
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

/**
 * Shows one row per diagnostic test. Taps are posted as events on NYBus rather than passed
 * to callbacks.
 */
class AcceptOrderTestAdapter(
    private val context: Context,
    private val tests: ArrayList<ModelDiagnosticTest>,
    isOrderToBeAccepted: Boolean = true
) : RecyclerView.Adapter<AcceptOrderTestAdapter.TestViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_accept_order_test, parent, false)
        return TestViewHolder(view)
    }

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        val test = tests[position]
        // The bound index is written into the shared model, so a posted event reflects the
        // position from the last bind. The value changes when items shift and rows are rebound.
        tests[position].itemPosition = position
        holder.testNameText.text = test.name

        // Only the value 1 counts as removed; any other value gets the active styling. In the
        // active branch the removed label is INVISIBLE, so it keeps its space, while the icon and
        // the add-again view swap using GONE.
        if (test.is_deleted == 1) {
            holder.testNameText.setTextColor(ContextCompat.getColor(context, R.color.deletedOrderTestColor))
            holder.removedText.visibility = View.VISIBLE
            holder.deleteImage.visibility = View.GONE
            holder.addAgainText.visibility = View.VISIBLE
        } else {
            holder.testNameText.setTextColor(ContextCompat.getColor(context, R.color.orderTestColor))
            holder.removedText.visibility = View.INVISIBLE
            holder.deleteImage.visibility = View.VISIBLE
            holder.addAgainText.visibility = View.GONE
        }

        // Both rates use `!!`, so a null rate throws here. Converting to Float and back to a
        // string turns 500 into "500.0" before formatting.
        val discountedRate = tests[position].discounted_rate!!.toFloat()
        val mrpRate = tests[position].rate!!.toFloat()
        holder.discountText.text = CommonUtils.formatCurrency(context.getResources(), discountedRate.toString(), true)
        holder.actualAmountText.text = CommonUtils.formatCurrency(context.getResources(), mrpRate.toString(), true)

        // When the rates are equal, for example 500 and 500, only one price shows. When they
        // differ, for example 400 and 500, both show. The discounted text is visible in both
        // branches.
        if (mrpRate == discountedRate) {
            holder.discountText.visibility = View.VISIBLE
            holder.actualAmountText.visibility = View.GONE
        } else {
            holder.discountText.visibility = View.VISIBLE
            holder.actualAmountText.visibility = View.VISIBLE
        }

        // Listeners are set again on every bind, so a recycled holder posts the test currently
        // bound to it rather than an earlier one.
        holder.mainLayout.setOnClickListener {
            NYBus.get().post(DiagnosticTestWrapper(test))
        }
        holder.actionLayout.setOnClickListener {
            NYBus.get().post(DiagnosticTestHolder(test))
        }
    }

    override fun getItemCount(): Int = tests.size

    /**
     * The holder looks up all its child views once, when it is created.
     */
    class TestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayout = itemView.findViewById(R.id.rl_main)
        val actionLayout: LinearLayout = itemView.findViewById(R.id.ll_action)
        val testNameText: TextView = itemView.findViewById(R.id.txt_test_name)
        val removedText: TextView = itemView.findViewById(R.id.txt_test_removed)
        val deleteImage: ImageView = itemView.findViewById(R.id.img_delete)
        val addAgainText: TextView = itemView.findViewById(R.id.txt_add_again)
        val discountText: TextView = itemView.findViewById(R.id.txt_discount_amount)
        val actualAmountText: TextView = itemView.findViewById(R.id.txt_actual_amount)
    }
}
