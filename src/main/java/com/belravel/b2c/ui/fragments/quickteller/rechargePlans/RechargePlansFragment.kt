/*
 * Shows the payment plans for one biller in a swipe-refreshable list, shows the user's naira
 * wallet balance, and opens RechargeFragment for a chosen plan. setBillersDetails supplies the
 * biller. initViews creates the adapter and presenter and requests wallet data, while
 * onViewCreated binds the list and requests that biller's plans. Plan results replace the contents
 * of planItems, the same list the adapter reads, and a RechargeCompletedEvent refreshes the wallet
 * balance.
 */
package com.belravel.b2c.ui.fragments.quickteller.rechargePlans

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import shared.core.app.events.RechargeCompletedEvent
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.creditNaira.MyWallet
import com.belravel.b2c.data.network.models.other.quickteller.BillersDetailsModel
import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.Paymentitem
import com.belravel.b2c.ui.fragments.myWallet.MyWalletFragment
import com.belravel.b2c.ui.fragments.quickteller.recharge.RechargeFragment
import com.belravel.b2c.ui.fragments.quickteller.rechargePlans.adapter.PlansAdapter
import com.belravel.b2c.ui.fragments.quickteller.rechargePlans.adapter.RechargePlanClickListener
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.annotation.Subscribe

class RechargePlansFragment(
) : BaseFragment(), RechargePlanClickListener,
    RechargePlansView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_recharge_plans
    }

    /**
     * Taken from the biller passed to setBillersDetails; while it is null, no plan request is
     * made.
     */
    private var billerId: String? = null
    private var billersDetails: BillersDetailsModel = BillersDetailsModel()

    private lateinit var plansAdapter: PlansAdapter

    /**
     * Shared by reference with plansAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val planItems: MutableList<Paymentitem> = mutableListOf()
    private lateinit var rechargePlansPresenter: RechargePlansPresenter<RechargePlansView>

    override fun initViews() {
        initAdapter()
        rechargePlansPresenter = RechargePlansPresenter()
        rechargePlansPresenter.attachView(this)
        loadPlans()
    }

    /**
     * Despite its name, this requests wallet data only; plans come from loadPlansForBiller.
     */
    private fun loadPlans() {
        rechargePlansPresenter.fetchWalletData()
    }

    private fun loadPlansForBiller() {
        billerId?.let { rechargePlansPresenter.fetchRechargePlans(it) }
    }

    private fun initAdapter() {
        plansAdapter = PlansAdapter(planItems, this)
    }

    /**
     * Results that arrive after the fragment is detached are dropped.
     */
    override fun showRechargePlans(itemList: List<Paymentitem>) {
        if (!isAdded) {
            return
        }
        planItems.clear()
        planItems.addAll(itemList)
        plansAdapter.notifyDataSetChanged()
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }

    /**
     * The shared billersDetails instance is updated with the chosen item, and that same object is
     * handed to RechargeFragment, so later changes made through either reference are seen by both.
     */
    override fun onRechargePlanSelected(paymentitem: Paymentitem) {
        billersDetails.paymentItem = paymentitem
        val rechargeFragment = RechargeFragment()
        rechargeFragment.billersDetailsModel = this@RechargePlansFragment.billersDetails
        addFragment(rechargeFragment, "recharge")

    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
    }

    override fun onViewReady() {
        super.onViewReady()
        // Pull-to-refresh reloads only the plans, not the wallet balance.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)
            ?.setOnRefreshListener { loadPlansForBiller() }

        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
        requireView().findViewById<TextView>(R.id.txt_view_more).setOnClickListener {
            addFragment(
                MyWalletFragment.getInstance("naira"), "myWallet"
            )
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        if (!isAdded) {
            return
        }
        CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    /**
     * Fired after a recharge completes, this refreshes the wallet balance, not the plan list.
     */
    @Subscribe
    fun onEvent(event: RechargeCompletedEvent?) {
        loadPlans()
    }



    /**
     * Relies on plansAdapter having been set by initViews before this point, since reading an
     * uninitialised lateinit property throws; the title stays blank and no plans load unless
     * setBillersDetails ran first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_default_title).text = billersDetails.biller?.billername
        view.findViewById<RecyclerView>(R.id.rvPlans).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.rvPlans).adapter = plansAdapter
        loadPlansForBiller()
    }

    override fun showWallet(data: MyWallet) {
        view?.findViewById<TextView>(R.id.txt_balance_naira)?.text = CommonUtils.formatNumber(data.current_wallet_balance.toString())
    }
    fun setBillersDetails(billersDetails: BillersDetailsModel) {
        this.billerId = billersDetails.biller?.billerid
        this.billersDetails = billersDetails

    }
}
