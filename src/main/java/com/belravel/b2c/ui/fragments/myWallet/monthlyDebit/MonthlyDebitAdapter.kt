/*
 * Shows one row per wallet transaction, with its type, description, formatted amount and date. The
 * row icon depends on the wallet type, and the amount and icon colours depend on whether the row
 * is a debit or a credit. The adapter keeps the list object it is given, so the owner changes that
 * same list and then calls notifyDataSetChanged to redraw.
 */
package com.belravel.b2c.ui.fragments.myWallet.monthlyDebit

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.myNaira.monthly.MonthlyDebitWalletList
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import java.text.SimpleDateFormat
import java.util.Locale

class MonthlyDebitAdapter(
    private val context: Context,
    private var items : MutableList<MonthlyDebitWalletList>,
    private val walletType : String = "naira") : RecyclerView.Adapter<MonthlyDebitAdapter.MonthlyDebitViewHolder>() {
    /**
     * Looks up the row's views once per holder, so binding does no view searches.
     */
    inner class MonthlyDebitViewHolder(view: View):RecyclerView.ViewHolder(view) {
        val typeText = view.findViewById<View>(R.id.txtType) as TextView
        val descText = view.findViewById<View>(R.id.txtDesc) as TextView
        val dateText = view.findViewById<View>(R.id.txtDate) as TextView
        val amountText = view.findViewById<View>(R.id.txtAmount) as TextView
        val iconImage = view.findViewById<View>(R.id.imgHealth) as ImageView
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent is still passed
     * so the layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthlyDebitViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_naira_transaction, parent, false)
        return MonthlyDebitViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MonthlyDebitViewHolder, position: Int) {
        val item = items[position]
        holder.typeText.text = item.type
        holder.descText.text = item.description
        holder.amountText.text = CommonUtils.formatNumber(item.amount)
        // This match is case-sensitive, so only exactly "naira" gets the naira icon, and any other
        // value, such as "Naira", gets ic_favorite.
        if (walletType == "naira")
            holder.iconImage.setImageResource(R.drawable.ic_naira)
        else
            holder.iconImage.setImageResource(R.drawable.ic_favorite)

        // Debit and credit match ignoring case. A type that matches neither sets no colour, so a
        // recycled row keeps whatever colour and tint it last had.
        if (item.transaction_type.equals(AppConstants.instance.debitType(), ignoreCase = true)){
            holder.amountText
                .setTextColor(ContextCompat.getColor(context,R.color
                        .walletDebitColor))
            ImageViewCompat.setImageTintList(holder.iconImage, ColorStateList.valueOf(ContextCompat.getColor(context,R.color.walletDebitColor)))
        } else if (item.transaction_type.equals(AppConstants.instance.creditType(), ignoreCase = true)){
            holder.amountText
                .setTextColor(ContextCompat.getColor(context,R.color
                        .walletCreditColor))
            ImageViewCompat.setImageTintList(holder.iconImage, ColorStateList.valueOf(ContextCompat.getColor(context,R.color.walletCreditColor)))
        }
        // The pattern gives a three-letter month, a two-digit day and a four-digit year.
        // Locale.ENGLISH keeps month names in English whatever the device language.
        holder.dateText.text = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(item.added_on)
    }
}
