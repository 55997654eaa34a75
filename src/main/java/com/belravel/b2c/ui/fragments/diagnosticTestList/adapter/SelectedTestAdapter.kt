/*
 * Lists the tests already chosen, by name, and turns a tap on a row into a
 * SelectedTestRemovedEvent on the bus. The adapter reads selectedTests but does not change it or
 * call a notify method. Removing the row and refreshing the list are left to whoever handles the
 * event.
 */
package com.belravel.b2c.ui.fragments.diagnosticTestList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shared.common.events.SelectedTestRemovedEvent
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

/**
 * selectedTests is the list passed in, held by reference. Its current size gives the row count, so
 * the list and what the adapter has been notified of must stay in step.
 */
class SelectedTestAdapter(
    context: Context,
    private val selectedTests: ArrayList<ModelDiagnosticTest>
) : RecyclerView.Adapter<SelectedTestAdapter.SelectedTestViewHolder>() {

    class SelectedTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(R.id.txt_test_name)
        val layout: RelativeLayout = itemView.findViewById(R.id.rl_selected_test)
    }

    override fun onBindViewHolder(holder: SelectedTestViewHolder, position: Int) {
        val test = selectedTests[position]
        holder.nameView.text = test.name
        // The test is captured when the row is bound. A tap posts
        // SelectedTestRemovedEvent with that test.
        holder.layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NYBus.get().post(SelectedTestRemovedEvent(test))
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedTestViewHolder {
        return SelectedTestViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selected_test, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return selectedTests.size
    }

}
