/*
 * Binds each test-type entry into a card row with title, description, an icon found by drawable
 * name and an optional action text. Each row gets two listeners, one on the card and one on the
 * action text, which post different event types that the fragment handles separately.
 */
package com.belravel.b2c.ui.fragments.selectTestType.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.diagnosticTest.SelectTestType
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.item_select_test_type.view.*

class SelectTestTypeAdapter(
    private val context: Context,
    private val items: List<SelectTestType.Data>
) : RecyclerView.Adapter<SelectTestTypeAdapter.TestTypeViewHolder>() {

    override fun onBindViewHolder(holder: TestTypeViewHolder, position: Int) {
        val data = items[position]
        holder.title.text = data.title
        holder.subTitle.text = data.description
        // Visibility is set in both branches because a recycled holder keeps the previous row's
        // state.
        if (data.action_title.isNullOrEmpty()) {
            holder.action.visibility = View.GONE
        } else {
            holder.action.visibility = View.VISIBLE
            holder.action.text = data.action_title
        }
        // Looks the drawable up by the name string in data.image, e.g. "ic_lab" resolves to
        // R.drawable.ic_lab; a name with no such drawable gives 0.
        val iconResId = context.resources.getIdentifier(
            data.image, "drawable", context.packageName
        )
        holder.icon.setImageResource(iconResId)
        holder.icon.contentDescription = data.title
        // Fresh listeners on each bind so they capture the entry now at this position, not one
        // from a recycled row.
        holder.cardView.setOnClickListener(DetailClickListener(data))
        holder.action.setOnClickListener(ActionClickListener(data))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestTypeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_test_type, parent, false)
        return TestTypeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TestTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.cv_select_test_type
        val icon: ImageView = view.img_test_type_icon
        val title: TextView = view.txt_test_type_title
        val subTitle: TextView = view.txt_test_type_sub_title
        val action: TextView = view.txt_test_type_action
    }
}
