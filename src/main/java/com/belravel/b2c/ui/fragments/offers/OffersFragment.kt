/*
 * Shows the offers screen. It wires a RecyclerView to an OffersAdapter that shares this fragment's
 * own offers list, then asks the presenter for offers. The presenter is created and attached in
 * onCreate and reports back through showOffers, onError and the loading callbacks. showOffers
 * refills the shared list in place and switches between the list and a no-data view. A
 * pull-to-refresh goes through requestOffers again, and a tap in the adapter comes back through
 * openWebFragment.
 */
package com.belravel.b2c.ui.fragments.offers

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.responses.GetOffersListingResponse
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R

class OffersFragment : BaseFragment(), OffersView {

    private var mPresenter: OffersPresenter<OffersView>? = null
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: OffersAdapter
    /**
     * The adapter is given this same list instance, so clearing and refilling it here changes what
     * the adapter shows.
     */
    private val offers = ArrayList<GetOffersListingResponse.Data>()

    companion object Factory {

        // Stores the caller's origin under the "from" argument, or an empty string when none is
        // given.
        fun getInstance(from: String = ""): OffersFragment {
            val myFragment = OffersFragment()
            val args = Bundle()
            args.putString("from", from)
            myFragment.setArguments(args)
            return myFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_offers_listing
    }

    override fun initViews() {
        view?.findViewById<TextView>(R.id.txt_default_title)!!.text = getString(R.string.offers_page_title)

        layoutManager = LinearLayoutManager(getActivity())
        view?.findViewById<RecyclerView>(R.id.rv_offers_list)!!.layoutManager = layoutManager
        // Passing this fragment lets row taps reach openWebFragment.
        adapter = OffersAdapter(getActivity()!!, offers, this)
        view?.findViewById<RecyclerView>(R.id.rv_offers_list)!!.setAdapter(adapter)
        requestOffers()
    }

    override fun onViewReady() {
        super.onViewReady()
        // Back pops this screen off the fragment back stack and hides the keyboard.
        view?.findViewById<ImageView>(R.id.img_default_back)!!.setOnClickListener {
            if (getFragmentManager() != null) {
                getFragmentManager()?.popBackStack()
            }
            toggleActivityKeyboard(false)
        }
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)!!.setOnRefreshListener {
            // The swipe spinner is turned off at once instead of when the data arrives; the
            // progress bar shows the loading instead.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            requestOffers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = OffersPresenter()
        mPresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        // The result can arrive after the fragment is detached, and getString would throw then.
        if (isAdded) {
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
        }
    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    private fun requestOffers() {
        // If no presenter is attached yet, the ?. call skips the fetch.
        mPresenter?.fetchOffers()
    }

    override fun showOffers(response: GetOffersListingResponse) {
        hideLoading()
        offers.clear()
        // A null data field becomes an empty list, which leads to the no-data view below.
        offers.addAll(response.data.orEmpty())
        // This passes the adapter the list it already holds, so only the notify call below makes
        // the rows refresh.
        adapter.setOffers(offers)
        adapter!!.notifyDataSetChanged()

        // For example, three offers show the list and hide the no-data view, while zero offers do
        // the reverse.
        if (offers.size > 0) {
            view?.findViewById<ViewGroup>(R.id.rv_offers_list)!!.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_no_data)!!.visibility = View.GONE
        } else {
            view?.findViewById<ViewGroup>(R.id.rv_offers_list)!!.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rl_no_data)!!.visibility = View.VISIBLE
        }
    }

    fun openWebFragment(url: String, title: String) {
        // Opens the entry's terms in a web fragment, with the given title, on top of this screen.
        addFragment(WebFragment.getInstance(url, title), "webFragmentNeedHelp")
    }
}
