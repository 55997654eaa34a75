/*
 * Shows the billers of one category as a list beside the user's naira wallet balance. The category
 * and title arrive as fragment arguments. initViews attaches a ServiceProviderPresenter, and the
 * overridden ServiceProviderView methods (showWallet, showBillers, showLoading, hideLoading,
 * onError) update the screen. The adapter shares the billers list, so showBillers refills that
 * list in place and then notifies the adapter. Tapping a row opens RechargePlansFragment, and a
 * RechargeCompletedEvent reloads the wallet balance.
 */
package com.belravel.b2c.ui.fragments.quickteller.serviceProvider

import android.content.Context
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
import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.Biller
import com.belravel.b2c.ui.fragments.myWallet.MyWalletFragment
import com.belravel.b2c.ui.fragments.quickteller.rechargePlans.RechargePlansFragment
import com.belravel.b2c.ui.fragments.quickteller.serviceProvider.adapter.BillerClickListener
import com.belravel.b2c.ui.fragments.quickteller.serviceProvider.adapter.ServiceProviderAdapter
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.annotation.Subscribe

class QuickTellerServiceProviderListFragment : BaseFragment(), ServiceProviderView, BillerClickListener {

    companion object {
        /**
         * Packs both values into the arguments bundle so that initViews can read them back. The
         * category must be a numeric string, because requestBillersByCategory parses it with
         * toInt.
         */
        fun newInstance(category: String, title: String): QuickTellerServiceProviderListFragment {
            val fragment = QuickTellerServiceProviderListFragment()
            val b = Bundle()
            b.putString("category", category)
            b.putString("title", title)
            fragment.arguments = b
            return fragment
        }

    }

    /**
     * The adapter holds this same list instance, so the list is only cleared and refilled, never
     * reassigned.
     */
    private val billers = mutableListOf<Biller>()

    private lateinit var providerAdapter: ServiceProviderAdapter

    private lateinit var serviceProviderPresenter: ServiceProviderPresenter<ServiceProviderView>

    private lateinit var category: String
    private lateinit var title: String

    override fun getLayoutId(): Int {
        return R.layout.fragment_recharge_providers
    }

    override fun initViews() {
        category = arguments?.getString("category").toString()
        title = arguments?.getString("title").toString()

        (getCachedView(R.id.txt_default_title) as TextView).text = title
        serviceProviderPresenter = ServiceProviderPresenter()
        serviceProviderPresenter.attachView(this)

        providerAdapter = ServiceProviderAdapter(activity as Context, billers, this)

        (getCachedView(R.id.rvProviders) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (getCachedView(R.id.rvProviders) as RecyclerView).adapter = providerAdapter
        // The wallet balance and the category's billers are requested in that order, and only
        // after the presenter has its view attached.
        requestBillers()
        requestBillersByCategory()
    }

    /**
     * Asks the presenter for wallet data only. It is also called when a RechargeCompletedEvent
     * arrives.
     */
    private fun requestBillers(){
        serviceProviderPresenter.fetchWalletData()
    }

    private fun requestBillersByCategory() {
        serviceProviderPresenter.fetchBillers(category.toInt())
    }

    override fun showBillers(billers: List<Biller>) {
        this.billers.clear()

        // Keep only NGN billers that use payment items
        for (i in 0 until billers.size) {
            // Example: a biller with currencySymbol "NGN" and usesPaymentItems true is kept. A
            // biller with "USD", a null pageFlowInfo, or usesPaymentItems null or false is
            // dropped. The lowercase call makes the symbol match case-insensitive.
            if (billers[i].currencySymbol.lowercase() == "ngn") {
                if(billers[i].pageFlowInfo != null){
                    if(billers[i].pageFlowInfo!!.usesPaymentItems != null){
                        if(billers[i].pageFlowInfo!!.usesPaymentItems == true){
                            this.billers.add(billers[i])
                        }
                    }
                }
            }
        }
        // A full refresh is used because the filtered list may shrink or change completely.
        providerAdapter.notifyDataSetChanged()
    }

    override fun onViewReady() {
        super.onViewReady()
        (getCachedView(R.id.swipe) as SwipeRefreshLayout).setOnRefreshListener {
            // Pull-to-refresh reloads only the billers, not the wallet balance.
            requestBillersByCategory()
        }

        (getCachedView(R.id.img_default_back) as ImageView).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        (getCachedView(R.id.txt_view_more) as TextView).setOnClickListener {
            addFragment(MyWalletFragment.getInstance("naira"), "myWallet")
        }
    }

    /**
     * Wraps the tapped biller in a BillersDetailsModel and stacks RechargePlansFragment over this
     * screen.
     */
    override fun onBillerSelected(biller: Biller) {
        val model = BillersDetailsModel()
        model.biller = biller
        val fragment = RechargePlansFragment()
        fragment.setBillersDetails(model)
        addFragment(fragment,
            "serviceProviderPlans"
        )
    }

    /**
     * Created lazily and emptied in onDestroyView, so views from a destroyed hierarchy are not
     * returned later.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up views by id and caches them until the view is destroyed
    override fun  getCachedView(id: Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A null entry counts as a miss, so an id that is not in the layout is looked up again on
        // every call.
        var cachedView = viewCache!![id]

        if (cachedView == null) {
            // Before the view exists, or after it is gone, this returns null without caching
            // anything.
            val rootView = view ?: return null
            cachedView = rootView.findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Stops the swipe spinner. The nullable cast tolerates a view that cannot be found.
     */
    override fun hideLoading() {
        super.hideLoading()
        (getCachedView(R.id.swipe) as SwipeRefreshLayout?)?.isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // The dialog is shown only while the fragment is attached, because getString needs a
        // context.
        if (isAdded)
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    override fun showLoading() {
        super.showLoading()
        (getCachedView(R.id.swipe) as SwipeRefreshLayout?)?.isRefreshing = true
    }

    @Subscribe
    fun onEvent(event: RechargeCompletedEvent) {
        requestBillers()
    }



    override fun showWallet(myWallet: MyWallet) {
        // Ignores wallet results that arrive after the fragment has been detached.
        if (!isAdded)
            return
        (getCachedView(R.id.txt_balance_naira) as TextView).text =
            CommonUtils.formatNumber(myWallet.current_wallet_balance.toString())
    }


}
