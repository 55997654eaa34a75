/*
 * Lists payment options as item_payment_option rows and reports the tapped option to the caller.
 * Each row shows the capitalized title, a description only when one is present, and a recommended
 * marker only when isRecommended is true. A tap on the row's root layout invokes callback with
 * that option together with the transactionId and docCharges given at construction, so the caller
 * gets all three values from a single click.
 */
package com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.remoteConfig.PaymentOptionsJson.PaymentOptions
import com.mecure.smartbuy.R

class PaymentOptionsAdapter(
    context: Context?,
    private val payments: ArrayList<PaymentOptions>,
    private var transactionId: String,
    private var docCharges: String,
    val callback: (PaymentOptions, String, String) -> Unit
) : RecyclerView.Adapter<PaymentOptionsAdapter.PaymentViewHolder>() {
    class PaymentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun getRootLayout(): LinearLayout {
            return rootLayout
        }

        private val rootLayout: LinearLayout

        fun getDescView(): TextView {
            return descView
        }

        fun getRecommendedView(): TextView {
            return recommendedView
        }

        fun getTitleView(): TextView {
            return titleView
        }

        private val titleView: TextView
        private val descView: TextView
        private val recommendedView: TextView

        init {
            rootLayout = itemView.findViewById(R.id.rl_root)
            titleView = itemView.findViewById(R.id.txt_payment_title)
            descView = itemView.findViewById(R.id.txt_payment_desc)
            recommendedView = itemView.findViewById(R.id.txt_payment_isrecommended)
        }

    }


    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        var payment = payments.get(position)
        // capitalize uppercases only the first character, so "card" becomes "Card" and an empty
        // title stays empty.
        holder.getTitleView().setText(payment.title.capitalize())
        // A null or empty desc hides the description view. Both branches set visibility, so a
        // reused row does not keep the previous option's text.
        if (payment.desc != null && !payment.desc.isNullOrEmpty()) {
            holder.getDescView().visibility = View.VISIBLE
            holder.getDescView().setText(payment.desc)
        } else {
            holder.getDescView().visibility = View.GONE
        }
        // Only a value of true shows the marker, and anything else hides it. Again both branches
        // reset a reused row.
        if (payment.isRecommended == true) {
            holder.getRecommendedView().visibility = View.VISIBLE
        } else {
            holder.getRecommendedView().visibility = View.GONE
        }
        // The listener is replaced on every bind and captures this position's payment, so a
        // recycled row reports the option it currently shows.
        holder.getRootLayout().setOnClickListener {
            callback(payment, transactionId, docCharges)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        return PaymentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_payment_option,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return payments.size
    }


}
