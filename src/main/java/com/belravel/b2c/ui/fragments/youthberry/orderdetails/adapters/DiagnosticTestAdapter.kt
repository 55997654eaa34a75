/*
 * Binds each diagnostic test in the shared tests list to one item_order_details_test row of a
 * RecyclerView. For each row it formats the rates through CommonUtils and the expected result time
 * through DateExperienceUtils. It shows or hides each optional detail by its data. A tap on a row
 * hands the test to DiagnosticTestClickListener, which posts it as an event on NYBus.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.item_order_details_test.view.*

class DiagnosticTestAdapter(
    private val context: Context,
    private val tests: ArrayList<ModelDiagnosticTest>,
    private var showRates: Boolean = true
) : RecyclerView.Adapter<DiagnosticTestAdapter.DiagnosticTestViewHolder>() {

    override fun onBindViewHolder(holder: DiagnosticTestViewHolder, position: Int) {
        val test = tests[position]
        // Both rates are force-unwrapped, so a test with a null rate or discounted_rate throws
        // NullPointerException at bind; the raw strings are kept for the comparison below.
        val rate: String = test.rate!!
        val discountedRate: String = test.discounted_rate!!
        holder.name.text = test.name
        holder.price.text = CommonUtils.formatCurrency(context.getResources(), test.rate, true)
        holder.price.text = CommonUtils.formatCurrency(context.getResources(), discountedRate, true)
        // The strike-through flag is OR-ed into the existing paint flags, so other flags stay set
        // and the original rate reads as crossed out beside the discounted price.
        holder.actualPrice.setPaintFlags(holder.actualPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        holder.actualPrice.text =
            CommonUtils.formatCurrency(
                context.getResources(),
                rate,
                true
            )
        // Rates are compared as raw strings, so the struck-through price is hidden only on an
        // exact text match, for example "500" and "500"; INVISIBLE keeps its layout space.
        if (rate == discountedRate) {
            holder.actualPrice.setVisibility(View.INVISIBLE)
        } else {
            holder.actualPrice.setVisibility(View.VISIBLE)
        }
        // A test with both rates at zero hides its own price
        var showPrice = showRates
        if (test.rate == "0" && test.discounted_rate == "0") {
            // Only this row is affected; showRates for the whole adapter is left as it is.
            showPrice = false;
        }
        if (showPrice) {
            holder.price.visibility = View.VISIBLE
        } else {
            holder.price.visibility = View.GONE
        }

        // Each optional detail follows one pattern: null or empty hides the view with GONE,
        // otherwise a fixed English label is prefixed and the view is shown; both branches set
        // visibility because holders are reused.
        val whoPerform: String? = test.who_perform
        if (whoPerform.isNullOrEmpty()) {
            holder.whoPerform.visibility = View.GONE;
        } else {
            holder.whoPerform.visibility = View.VISIBLE;
            holder.whoPerform.setText("Who will perform the test: " + whoPerform);
        }

        val whoInterpret: String? = test.who_interpret
        if (whoInterpret.isNullOrEmpty()) {
            holder.whoInterpret.visibility = View.GONE;
        } else {
            holder.whoInterpret.visibility = View.VISIBLE;
            holder.whoInterpret.setText("Who will interpret the test: " + whoInterpret);
        }

        val testDuration: String? = test.test_duration
        if (testDuration.isNullOrEmpty()) {
            holder.duration.visibility = View.GONE;
        } else {
            holder.duration.visibility = View.VISIBLE;
            holder.duration.setText("Your time we need: " + testDuration);
        }

        // The expected result time is a non-null Float turned into text by DateExperienceUtils; a
        // null or empty result hides the view rather than leaving a blank line.
        val expectResultTime: Float = test.expect_result_time
        val expectResultTimeFormatted = DateExperienceUtils().formatResultsIn(expectResultTime)

        if (expectResultTimeFormatted.isNullOrEmpty()) {
            holder.expectResultTime.visibility = View.GONE;
        } else {
            holder.expectResultTime.text = expectResultTimeFormatted;
            holder.expectResultTime.visibility = View.VISIBLE;
        }
        val technicalInstruction: String? = test.technical_instruction
        if (technicalInstruction.isNullOrEmpty()) {
            ViewUtils.setVisible(holder.technicalInstruction, false);
        } else {
            // The label comes from string resources and is joined to the instruction with a single
            // space.
            holder.technicalInstruction.text =
                context.getString(R.string.technical_instruction_label) + " " + technicalInstruction;
            ViewUtils.setVisible(holder.technicalInstruction, true);
        }
        // A new listener is attached on every bind, so a recycled row always carries the test now
        // at its position.
        holder.layout.setOnClickListener(
            DiagnosticTestClickListener(
                test
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosticTestViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_details_test, parent, false)
        return DiagnosticTestViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tests.size
    }

    // Views are looked up once per holder through Kotlin synthetic properties of
    // item_order_details_test, so binding only sets values.
    class DiagnosticTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: RelativeLayout = view.rl_order_details_test
        val name: TextView = view.txt_test_name
        val price: TextView = view.txt_test_price
        val actualPrice: TextView = view.txt_test_actual_price
        val whoPerform: TextView = view.txt_who_perform;
        val whoInterpret: TextView = view.txt_who_interpret;
        val duration: TextView = view.txt_test_duration
        val expectResultTime: TextView = view.txt_expect_result_time
        val technicalInstruction: TextView = view.txt_technical_instruction
    }

}
