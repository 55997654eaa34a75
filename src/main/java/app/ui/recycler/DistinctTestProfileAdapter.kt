/*
 * Renders one sentence per test profile, naming the profile's tests and saying they are also
 * performed in that profile. Rows come from item_distinct_test_profile_reason, and
 * onBindViewHolder passes each position to bindTests, which builds the string and puts it in the
 * row's text view; no click listener is set.
 */
package app.ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.diagnosticTest.DistinctTestProfileModel
import com.mecure.smartbuy.R

class DistinctTestProfileAdapter(
    context: Context,
    private val items: ArrayList<DistinctTestProfileModel>
) : RecyclerView.Adapter<DistinctTestProfileAdapter.DistinctTestProfileViewHolder>() {
    inner class DistinctTestProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = view.findViewById(R.id.rl_main)
        val reasonText: TextView = view.findViewById(R.id.txt_reason_title)
    }

    override fun onBindViewHolder(holder: DistinctTestProfileViewHolder, position: Int) {
        bindTests(holder, position)
    }

    // Builds "A, B are also performed in <profile>." from the profile's tests
    private fun bindTests(holder: DistinctTestProfileViewHolder, position: Int) {
        val item = items[position]
        val name = item.name
        val tests = item.tests
        val size = tests.size
        var title = ""
        // A profile with no tests leaves title empty, so its row shows blank text rather than a
        // dangling "also performed in" clause.
        if (size > 0) {
            var index = 0
            for (test in tests) {
                // Only the first name is added without a leading ", ", so tests CBC and ESR in
                // profile Lipid give "CBC, ESR are also performed in Lipid.", and the single test
                // CBC gives "CBC is also performed in Lipid."
                title += if (index == 0) test.name else ", ${test.name}"
                index++
            }
            val isVerb = if (size == 1) "is" else "are"
            title += " $isVerb also performed in $name."
        }
        holder.reasonText.text = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DistinctTestProfileViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_distinct_test_profile_reason, parent, false)
        return DistinctTestProfileViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
