/*
 * Shows one row per monthly wallet total in a RecyclerView. Each row has the month label, the
 * formatted total and an icon chosen by wallet type. The adapter keeps the same list object it was
 * given, so the owner refreshes rows by changing that list in place and calling
 * notifyDataSetChanged. A tap on a row hands that row's entry back through the listener.
 */
package com.belravel.b2c.ui.fragments.myWallet.overallDebit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionList
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R

class OverAllDebitAdapter(
  context: Context,
  private var transactions: List<OverAllWalletTransactionList>,
  private val listener: TransactionSelectListener,
  private val walletType: String = "naira" // default to naira
) : RecyclerView.Adapter<OverAllDebitAdapter.ItemViewHolder>() {


  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val itemView: View = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_overall_debits, parent, false)

    return ItemViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    bindItem(holder, position)
  }

  /**
   * The click lambda captures the entry bound here, so a recycled row reports whatever it shows
   * now.
   */
  private fun bindItem(holder: ItemViewHolder, position: Int) {
    val currentTransaction = transactions[position]

    holder.monthText.text = currentTransaction.yearMonth
    holder.feesText.text = CommonUtils.formatNumber(currentTransaction.totalAmount)
    
    // Set icon based on wallet type
    if (walletType == "naira") {
      holder.iconView.setImageResource(R.drawable.ic_naira)
    } else {
      holder.iconView.setImageResource(R.drawable.ic_favorite)
    }
    // Both wallet types use the same credit colour for the icon tint and the amount text.
    ViewUtils.setTintColorRes(holder.iconView, R.color.walletCreditColor)
    ViewUtils.setTextColorRes(holder.feesText, R.color.walletCreditColor)

    holder.itemView.setOnClickListener {
      listener.onTransactionSelected(currentTransaction) // Call the listener
    }

  }

  override fun getItemCount(): Int {
    return transactions.size
  }

  /**
   * Each holder looks up its views once, so later binds reuse them without searching the layout
   * again.
   */
  inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val monthText: TextView
    val feesText: TextView
    val iconView: ImageView

    init {
      // Each cast throws ClassCastException if the layout's view under that id is of another type.
      monthText = itemView.findViewById<View>(R.id.txtMonth) as TextView
      feesText = itemView.findViewById<View>(R.id.txtFees) as TextView
      iconView = itemView.findViewById<View>(R.id.imgHealth) as ImageView

    }
  }
}
