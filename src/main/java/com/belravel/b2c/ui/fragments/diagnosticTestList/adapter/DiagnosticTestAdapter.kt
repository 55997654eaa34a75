/*
 * Shows a list of diagnostic tests as checkable rows and reports taps on the bus. tests supplies
 * the rows, and selectedTests decides by matching id which rows bind as checked. Binding writes
 * that result back into each test's isSelected. A tap on a row flips its selection and posts
 * DiagnosticTestSelection, and a tap on the detail section posts DiagnosticTestCarrier; bus
 * subscribers handle both. setTests and setSelectedTests swap in new lists and rebind every row.
 */
package com.belravel.b2c.ui.fragments.diagnosticTestList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.DiagnosticTestCarrier
import app.event.DiagnosticTestSelection
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

/**
 * tests and selectedTests are held by reference, so the isSelected writes made during binding and
 * clicks change the objects in the lists passed in.
 */
class DiagnosticTestAdapter(
    private val context: Context,
    private var tests: ArrayList<ModelDiagnosticTest>,
    private var selectedTests: ArrayList<ModelDiagnosticTest>
) : RecyclerView.Adapter<DiagnosticTestAdapter.DiagnosticTestViewHolder>() {

    class DiagnosticTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(R.id.txt_test_name)
        val discountView: TextView = itemView.findViewById(R.id.txt_discount_amount)
        val actualAmountView: TextView = itemView.findViewById(R.id.txt_actual_amount)
        val expectedTimeView: TextView = itemView.findViewById(R.id.txt_expect_result_time)
        val iconView: ImageView = itemView.findViewById(R.id.img_home_lab_icon)
        val testLayout: LinearLayout = itemView.findViewById(R.id.rl_test)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_select_test)
        val detailSection: LinearLayout = itemView.findViewById(R.id.ll_detail_section)
    }

    /**
     * Writes only the model flag; the click handler updates the checkbox separately.
     */
    private fun setItemSelected(position: Int, selected: Boolean) {
        tests[position].isSelected = selected
    }

    /**
     * Returns the held list itself, so callers see the isSelected flags set on rows that have been
     * bound or clicked.
     */
    fun getTests(): ArrayList<ModelDiagnosticTest> {
        return this.tests
    }

    /**
     * Both setters replace the reference and call notifyDataSetChanged, so every visible row is
     * rebound against the new data.
     */
    fun setTests(tests: ArrayList<ModelDiagnosticTest>) {
        this.tests = tests
        this.notifyDataSetChanged()
    }

    fun setSelectedTests(selectedTests: ArrayList<ModelDiagnosticTest>) {
        this.selectedTests = selectedTests
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DiagnosticTestViewHolder, position: Int) {
        // Holders are recycled, so the box is cleared first. If selectedTests is empty the loop
        // never runs: the box and tests[position].isSelected both stay unselected.
        holder.checkBox.isChecked = false
        tests[position].isSelected = false

        // The loop ends with both flags true only when an id matches. Each non-matching entry
        // resets them, so the order of selectedTests does not matter. For example, with
        // selectedTests ids [3, 7] and a row with id 7, entry 3 clears the flags and entry 7 sets
        // them and breaks.
        for (test: ModelDiagnosticTest in selectedTests) {
            if (test.id == tests[position].id) {
                tests[position].isSelected = true
                holder.checkBox.isChecked = true
                break
            } else {
                tests[position].isSelected = false
                holder.checkBox.isChecked = false
            }
        }

        holder.nameView.text = tests[position].name

        val iconDrawable: Int =
            if (tests[position].home_blood_collection == 1) R.drawable.ic_home else R.drawable.ic_lab
        holder.iconView.setImageResource(iconDrawable)

        // Both rates must be non-null, or the !! throws. They are compared as floats below.
        val discountedRate = tests[position].discounted_rate!!.toFloat()
        val actualRate = tests[position].rate!!.toFloat()

        holder.discountView.text =
            CommonUtils.formatCurrency(context.resources, discountedRate.toString(), true)
        holder.actualAmountView.text =
            CommonUtils.formatCurrency(context.resources, actualRate.toString(), true)

        // Equal rates show one price. Rate 500 with discounted 500 leaves only the discount view,
        // while rate 500 with discounted 400 shows both.
        if (actualRate == discountedRate) {
            holder.discountView.visibility = View.VISIBLE
            holder.actualAmountView.visibility = View.GONE
        } else {
            holder.discountView.visibility = View.VISIBLE
            holder.actualAmountView.visibility = View.VISIBLE
        }

        // An empty result from formatResultsIn hides the expected-time line instead of showing it
        // blank.
        val expectedFormatResponse = DateExperienceUtils()
            .formatResultsIn(tests[position].expect_result_time)

        if (expectedFormatResponse.isNotEmpty()) {
            holder.expectedTimeView.text = expectedFormatResponse
            holder.expectedTimeView.visibility = View.VISIBLE
        } else {
            holder.expectedTimeView.visibility = View.GONE
        }

        holder.testLayout.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // The checkbox state is read before performClick toggles it, so !isSelected is
                    // the new state sent with the event. position is the value captured when the
                    // row was bound.
                    val isSelected = holder.checkBox.isChecked
                    setItemSelected(position, !isSelected)
                    NYBus.get().post(
                        DiagnosticTestSelection(
                            tests[position],
                            position,
                            tests,
                            !isSelected
                        )
                    )
                    // The box is toggled last, so it ends up matching the flag that
                    // setItemSelected wrote.
                    holder.checkBox.performClick()
                }

            }
        )

        // Only posts the bound test; the subscriber decides what the detail tap does.
        holder.detailSection.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    NYBus.get().post(
                        DiagnosticTestCarrier(
                            tests[position]
                        )
                    )
                }
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosticTestViewHolder {
        return DiagnosticTestViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_test, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return tests.size
    }

}
