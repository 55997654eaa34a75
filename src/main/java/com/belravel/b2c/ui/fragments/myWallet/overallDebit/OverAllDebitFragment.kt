/*
 * Lists monthly wallet totals for one wallet type and opens a month's details when a row is
 * tapped. The type comes from the "wallet_type" argument set by getInstance, or stays "naira" if
 * the key is absent. It is read in initViews before the adapter is built and before the first
 * request is sent. The presenter drives the swipe spinner through showLoading and hideLoading. It
 * delivers results to showOverallDebits, which refills the list shared with the adapter.
 * Pull-to-refresh sends the same request again.
 */
package com.belravel.b2c.ui.fragments.myWallet.overallDebit

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.core.events.ShowOverallEarnedEvent
import app.shared.core.events.TriggerEvent
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.myNaira.monthly.MonthlyDebitWalletList
import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionList
import com.belravel.b2c.data.network.models.requests.myWallet.WalletMonthlyListRequest
import com.belravel.b2c.ui.fragments.myWallet.overallNairaDetails.MyOverAllDebitDetailsFragment
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_monthly_debit.*

class OverAllDebitFragment : BaseFragment(), OverallDebitView, TransactionSelectListener {

  private lateinit var debitPresenter: OverallDebitPresenter<OverallDebitView>
  private lateinit var adapter: OverAllDebitAdapter
  // The adapter holds this same instance, so it must be changed in place and never reassigned.
  private val transactions = mutableListOf<OverAllWalletTransactionList>()
  private var walletType: String = "naira" // default to naira

  override fun getLayoutId() = R.layout.fragment_monthly_debit

  override fun initViews() {
    debitPresenter = OverallDebitPresenter()
    debitPresenter.attachView(this)
    
    // Get wallet type from arguments
    if (arguments?.containsKey(ARG_WALLET_TYPE)!!) {
      walletType = arguments?.getString(ARG_WALLET_TYPE)!!
    }
    
    setupRecyclerView()
    loadMonthlyDebits()
  }
  
  private fun loadMonthlyDebits() {
    // A fresh request is built on every load, including each pull-to-refresh, and it always uses
    // the current walletType.
    val walletMonthlyListRequest = WalletMonthlyListRequest(
      "cr",
      walletType // Pass wallet type
    )
    debitPresenter.fetchOverallDebits(walletMonthlyListRequest)
  }

  companion object {
    private const val ARG_WALLET_TYPE = "wallet_type"
    
    /**
     * Create a new instance for the given wallet type
     * @param walletType Wallet type, "naira" by default
     */
    fun getInstance(walletType: String = "naira"): OverAllDebitFragment {
      // Keeping the type in the arguments bundle means a fragment that is rebuilt from saved state
      // still reads it back in initViews.
      return OverAllDebitFragment().apply {
        arguments = Bundle().apply {
          putString(ARG_WALLET_TYPE, walletType)
        }
      }
    }
  }

  private fun setupRecyclerView() {
    val layoutManager = LinearLayoutManager(activity)
    rvMonthlyDebit.layoutManager = layoutManager


    adapter = OverAllDebitAdapter(
      activity as Context,
      transactions,
      this,  // pass listener
      walletType // pass wallet type
    )
    rvMonthlyDebit.setHasFixedSize(true)
    rvMonthlyDebit.adapter = adapter
  }

  override fun onViewReady() {
    super.onViewReady()
    // The safe call skips the refresh listener when the swipe view is not present.
    swipe?.setOnRefreshListener { loadMonthlyDebits() }
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  override fun showLoading() {
    super.showLoading()
    swipe?.isRefreshing = true
  }

  override fun hideLoading() {
    super.hideLoading()
    swipe?.isRefreshing = false
  }

  override fun onError(message: String) {
    // The check skips the dialog once the fragment is detached, because the dialog needs the
    // activity.
    if (isAdded) {
      CommonUtils.showErrorDialog(
        activity,
        getString(R.string.error_title), message
      )
    }
  }


  override fun showMonthlyDebits(myWalletList: List<MonthlyDebitWalletList>) {

  }


  @Subscribe
  @Suppress("unused")
  fun onEvent(event: TriggerEvent) {
    // Each TriggerEvent is answered by asking the wallet screen to show the total earned.
    NYBus.get().post(ShowOverallEarnedEvent())
  }

  override fun showOverallDebits(overAllDebitWalletLists: List<OverAllWalletTransactionList>) {
    // A result that arrives after the view is gone has nothing to draw into.
    if (view == null) return
    // The list is cleared first, so an empty result leaves no stale rows behind the placeholder.
    // For example, five months followed by a refresh that returns zero results leaves zero rows.
    transactions.clear()
    if (overAllDebitWalletLists.size <= 0) {
      // Show no wallet transactions image based on wallet type
      noData.setImageResource(
        if (walletType.equals("naira", ignoreCase = true)) {
          R.drawable.ic_icon_empty_wallet
        } else {
          R.drawable.ic_icon_empty_healthies
        }
      )
      noData.visibility = View.VISIBLE
      txt_no_results.text = "NO TRANSACTIONS"
      txt_no_results.visibility = View.VISIBLE
    } else {
      noData.visibility = View.GONE
      txt_no_results.visibility = View.GONE
    }
    // Adding all the entries here and then notifying the adapter redraws every row from the shared
    // list.
    transactions.addAll(overAllDebitWalletLists)
    adapter.notifyDataSetChanged()

  }



  override fun onTransactionSelected(transaction: OverAllWalletTransactionList) {
    val detailsFragment = MyOverAllDebitDetailsFragment.getInstance(
      transaction.monthName.toString(),
      transaction.yearName.toString(),
      transaction.yearMonth,
      walletType // Pass wallet type
    )
    // The details fragment is added on top of rootLayout in the parent's manager, not swapped in,
    // so this list stays underneath. The back button removes the "monthDetails" entry again.
    // Nothing happens if there is no parent fragment.
    parentFragment?.fragmentManager?.beginTransaction()?.apply {
      add(R.id.rootLayout, detailsFragment)
      addToBackStack("monthDetails")
      commit()
    }
  }

}
