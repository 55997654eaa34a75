/*
 * Lists one month's wallet transactions for one wallet type. getInstance stores month, year and
 * wallet type as arguments, and onCreate reads them back. initViews creates the presenter and
 * attaches this fragment as its view, then builds the list and asks for data; a swipe repeats that
 * request. The presenter answers through showMonthlyDebits, which refills the list shared with the
 * adapter, shows or hides the empty-state views, and notifies the adapter. showLoading and
 * hideLoading drive the swipe spinner.
 */
package com.belravel.b2c.ui.fragments.myWallet.monthlyDebit

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.core.events.ShowCurrentBalanceEvent
import app.common.core.events.LoadFragment
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.myNaira.monthly.MonthlyDebitWalletList
import com.belravel.b2c.data.network.models.other.myNaira.overall.OverAllWalletTransactionList
import com.belravel.b2c.data.network.models.requests.myWallet.WalletMonthlyTransactionRequest
import com.belravel.b2c.ui.fragments.myWallet.overallDebit.OverallDebitPresenter
import com.belravel.b2c.ui.fragments.myWallet.overallDebit.OverallDebitView
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_monthly_debit.*

class MonthlyDebitFragment : BaseFragment(), OverallDebitView {
    private var month: String? = ""
    private var year: String? = ""
    private var walletType: String = "naira"
    private lateinit var adapter : MonthlyDebitAdapter
    // The adapter is built on this exact list object, so it must be changed in place and never
    // reassigned.
    private var walletList : MutableList<MonthlyDebitWalletList> = ArrayList()
    private lateinit var debitPresenter: OverallDebitPresenter<OverallDebitView>

    // Intentionally empty, because this screen only asks for monthly data.
    override fun showOverallDebits(list: List<OverAllWalletTransactionList>) {

    }

    override fun showMonthlyDebits(list: List<MonthlyDebitWalletList>) {
        // A result that arrives after the view is gone has nothing to draw into.
        if (view == null) return
        // Clearing and refilling keeps the adapter's list reference valid; assigning a new list
        // would leave the adapter showing the old rows.
        walletList.clear()
        walletList.addAll(list)
        // An empty result shows the empty image and text. The image is chosen by wallet type, here
        // ignoring case.
        if (list.size<=0){
            noData.setImageResource(if(walletType.equals("naira", ignoreCase = true)) R.drawable.ic_icon_empty_wallet else R.drawable.ic_icon_empty_healthies)
            noData.visibility = View.VISIBLE
            txt_no_results.visibility = View.VISIBLE

        } else {
            noData.visibility = View.GONE
            txt_no_results.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The keys must match those read in onCreate. Passing null for wallet explicitly makes the
         * !! in onCreate throw.
         */
        fun getInstance(month: String?, year: String?, wallet : String? = "naira"): com.belravel.b2c.ui.fragments.myWallet.monthlyDebit.MonthlyDebitFragment {
            val balanceFragment = com.belravel.b2c.ui.fragments.myWallet.monthlyDebit.MonthlyDebitFragment()
            val bundle = Bundle()
            bundle.putString("month",month)
            bundle.putString("year",year)
            bundle.putString("wallet_type",wallet)
            balanceFragment.arguments = bundle
            return balanceFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_monthly_debit
    }

    override fun initViews() {
        debitPresenter = OverallDebitPresenter()
        debitPresenter.attachView(this)
        setupRecyclerView()
        loadTransactions()
    }

    override fun onViewReady() {
        super.onViewReady()
        swipe.setOnRefreshListener {
            loadTransactions()
        }
    }

    private fun loadTransactions(){
        // A missing month or year argument throws here through !!. The third field is always
        // "all".
        debitPresenter.fetchMonthlyDebits(WalletMonthlyTransactionRequest(month!!,year!!, "all", walletType))
    }

    private fun setupRecyclerView(){

        rvMonthlyDebit.layoutManager = LinearLayoutManager(activity)
        adapter = MonthlyDebitAdapter(activity as Activity, walletList, walletType)
        // Marks the RecyclerView's own size as fixed, so adapter changes don't trigger a relayout
        // of the list itself.
        rvMonthlyDebit.setHasFixedSize(true)
        rvMonthlyDebit.adapter = adapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        month = arguments?.getString("month")
        year = arguments?.getString("year")
        // Throws if wallet_type is absent from the arguments.
        walletType = arguments?.getString("wallet_type")!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        // The isAdded check is needed because getString and activity need the fragment to be
        // attached.
        if(isAdded)
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title),msg)
    }

    override fun hideLoading() {
        super.hideLoading()
        // The safe call covers a loading callback that arrives after the view is gone.
        swipe?.isRefreshing = false
    }

    override fun showLoading() {
        super.showLoading()
        swipe?.isRefreshing = true
    }

    // Responds to each LoadFragment event by posting a ShowCurrentBalanceEvent on NYBus.
    @Subscribe
    fun onEvent(events: LoadFragment){
        NYBus.get().post(ShowCurrentBalanceEvent())
    }
}
