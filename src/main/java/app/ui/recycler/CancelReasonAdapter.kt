/*
 * Shows cancellation reasons one row each, with a tick image that reflects each reason's
 * isSelected flag. RecyclerView inflates item_reason rows in onCreateViewHolder, and
 * onBindViewHolder hands every position to bindReason, which fills the text and tick and routes a
 * row tap to the dialog's selectReason.
 */
package app.ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.ReasonListDialog
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse
import com.mecure.smartbuy.R

class CancelReasonAdapter(
    context: Context,
    private var reasons: ArrayList<CancelOrderReasonResponse.Data>,
    private var listener: ReasonListDialog
) : RecyclerView.Adapter<CancelReasonAdapter.CancelReasonViewHolder>() {

    inner class CancelReasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = view.findViewById(R.id.rl_main)
        val reasonText: TextView = view.findViewById(R.id.txt_reason_title)
        val checkImage: ImageView = view.findViewById(R.id.img_check)
    }

    override fun onBindViewHolder(holder: CancelReasonViewHolder, position: Int) {
        bindReason(holder, position)
    }

    private fun bindReason(holder: CancelReasonViewHolder, position: Int) {
        val item = reasons[position]
        holder.reasonText.text = item.reason
        // Only a value of exactly 1 shows the selected tick, while null, 0 or any other number
        // shows the unselected one; both branches set an image so a reused row never keeps a stale
        // tick.
        if (item.isSelected != null && item.isSelected == 1) {
            holder.checkImage.setImageResource(R.drawable.icon_tick)
        } else {
            holder.checkImage.setImageResource(R.drawable.icon_tick_unselect)
        }
        // The listener is replaced on every bind and captures this position's item, so a recycled
        // row reports the reason it now shows.
        holder.root.setOnClickListener {
            listener.selectReason(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CancelReasonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reason, parent, false)
        return CancelReasonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return reasons.size
    }

}
