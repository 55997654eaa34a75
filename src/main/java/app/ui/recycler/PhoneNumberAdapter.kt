/*
 * Lists phone numbers as tappable rows inflated from item_phone_number, and a tap passes that
 * row's number to the dialog's postReason. onBindViewHolder delegates to bindNumber, which sets
 * the text and replaces the row's click listener each time a holder is bound.
 */
package app.ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.PhoneListDialog
import com.mecure.smartbuy.R

class PhoneNumberAdapter(
    context: Context,
    private val numbers: ArrayList<String>,
    private var fragment: PhoneListDialog
) : RecyclerView.Adapter<PhoneNumberAdapter.PhoneNumberViewHolder>() {

    inner class PhoneNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = view.findViewById(R.id.rl_main)
        val numberText: TextView = view.findViewById(R.id.text1)
    }

    override fun onBindViewHolder(holder: PhoneNumberViewHolder, position: Int) {
        bindNumber(holder, position)
    }

    private fun bindNumber(holder: PhoneNumberViewHolder, position: Int) {
        val number = numbers[position]
        // Whitespace is trimmed both for display and for the value sent on click, so " 98765 "
        // shows and posts as "98765", while the stored list entry stays untouched.
        holder.numberText.text = number.trim()
        holder.root.setOnClickListener {
            fragment.postReason(number.trim())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneNumberViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_phone_number, parent, false)
        return PhoneNumberViewHolder(view)
    }

    override fun getItemCount(): Int {
        return numbers.size
    }

}
