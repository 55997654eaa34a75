/*
 * Displays the chosen entries, each with its name, an editable policy number, an optional colored
 * status and a remove icon. Changes are reported through NYBus events; selectedList itself is
 * never modified here. Each holder owns one PolicyTextWatcher, attached once when the holder is
 * created. Binding only updates that watcher's position, so edits are posted with the index of the
 * item currently shown. Remove taps post the bound item through SelectedHmoRemoveListener.
 */
package com.belravel.b2c.ui.fragments.hmo

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mindorks.nybus.NYBus
import app.event.PositionLabelHolder
import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected
import com.mecure.smartbuy.R

class SelectedHmoAdapter(private val selectedList: ArrayList<HMODataSelected>) :
    RecyclerView.Adapter<SelectedHmoAdapter.SelectedHmoViewHolder?>() {
    private fun bindItem(holder: SelectedHmoViewHolder, position: Int) {
        val item = selectedList[position]

        holder.nameView.setText(item.hmo_name)
        // The position is set before setText because setText also fires the watcher. Binding
        // therefore posts the stored policy number under this item's index.
        holder.watcher?.setPosition(position)
        holder.policyEdit.setText(item.policy_no)

        holder.removeIcon.setOnClickListener(SelectedHmoRemoveListener(item))

        // status must be non-null. A blank status hides the label, and any other value is shown in
        // the color from status_color_code, which Color.parseColor must be able to parse.
        val status = item.status!!
        if (status.trim() != "") {
            holder.statusView.setVisibility(View.VISIBLE)
            holder.statusView.setText(item.status.toString())
            holder.statusView.setTextColor(Color.parseColor(item.status_color_code))
        } else {
            holder.statusView.setVisibility(View.GONE)
        }
    }

    override fun onBindViewHolder(holder: SelectedHmoViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedHmoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hmo_selected, parent, false)
        // Each holder gets a new watcher that is added once, so recycled EditTexts do not collect
        // extra listeners.
        val watcher = PolicyTextWatcher()
        val holder = SelectedHmoViewHolder(view, watcher)
        holder.attachWatcher()
        return holder
    }

    override fun getItemCount(): Int {
        return selectedList.size
    }

    inner class SelectedHmoViewHolder(
        view: View?,
        watcher: PolicyTextWatcher
    ) : RecyclerView.ViewHolder(view!!) {
        private val layout: RelativeLayout
        val nameView: TextView
        val removeIcon: ImageView
        val statusView: TextView
        val policyEdit: EditText
        var watcher: PolicyTextWatcher? = null

        init {
            layout = itemView.findViewById(R.id.rl_main)
            nameView = itemView.findViewById(R.id.txt_name)
            removeIcon = itemView.findViewById(R.id.img_remove_hmo)
            statusView = itemView.findViewById(R.id.txt_status)
            policyEdit = itemView.findViewById(R.id.et_policy)

            this.watcher = watcher
        }

        fun attachWatcher() {
            policyEdit.addTextChangedListener(watcher)
        }
    }

    // Posts each policy number edit together with the position of the bound item
    inner class PolicyTextWatcher : TextWatcher {
        private var position = 0

        fun setPosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            NYBus.get().post(PositionLabelHolder(position, charSequence.toString()))
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }
}
