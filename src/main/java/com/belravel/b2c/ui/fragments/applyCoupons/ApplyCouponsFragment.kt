/*
 * Lists the discount coupons for the current cart and applies either a listed coupon or one the
 * user types, through an ApplyCouponsPresenter that reports back via the ApplyCouponsView
 * callbacks. onCreate reads the order type and subtotal from the fragment arguments. For
 * diagnostic orders, initViews also turns the saved test list into a JSON array that goes with
 * both the list request and the apply request. A successful apply posts CartSummaryRefreshEvent on
 * NYBus and pops this screen. Several callbacks check for a missing view because a reply may
 * arrive after the screen has been left.
 */
package com.belravel.b2c.ui.fragments.applyCoupons

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.core.events.CartSummaryRefreshEvent
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.ApplyCouponsModel.Coupon
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.requests.coupon.ApplyCouponsRequest
import com.belravel.b2c.data.network.models.requests.coupon.CouponListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.SummaryTestListRequest
import com.belravel.b2c.data.network.models.responses.GetDiscountCouponsListResponse
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.mindorks.nybus.NYBus
import com.appizona.yehiahd.fastsave.FastSave

/**
 * This is fragment class for apply your coupons page
 */
class ApplyCouponsFragment : BaseFragment(), ApplyCouponsView {

    /**
     * Created and attached in onCreate, so the !! uses below rely on onCreate having run first.
     */
    private var presenter: ApplyCouponsPresenter<ApplyCouponsView>? = null
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mAdapter: CouponsAdapter
    private lateinit var diagnosticDetails: DiagnosticOrderProcessModel
    /**
     * This same list object is handed to the adapter, and showCoupons refills it in place rather
     * than replacing it.
     */
    private var coupons: ArrayList<GetDiscountCouponsListResponse.Data> = ArrayList()
    /**
     * One request is reused for every apply. Its coupon_code, cart_amount and tests are all
     * overwritten before each send, so nothing carries over from an earlier attempt.
     */
    private var couponRequest: ApplyCouponsRequest = ApplyCouponsRequest()
    /**
     * Stays an empty JSON array for non-diagnostic orders, so those requests send "[]" as tests.
     */
    private var testsRequestArray: JsonArray = JsonArray()
    private var testsRequestList:ArrayList<SummaryTestListRequest> = ArrayList()
    private var orderType = ""
    private var cartAmount = ""

    companion object Factory{
        /**
         * The subtotal is required. Type defaults to empty, which loads coupons without the
         * diagnostic test list.
         */
        fun getInstance(
            type: String = "",
            subTotal: String,
            coupon: Coupon = Coupon()
        ): ApplyCouponsFragment {
            val fragment = ApplyCouponsFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("sub_total", subTotal)
            bundle.putParcelable("coupon", coupon)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ApplyCouponsPresenter()
        presenter!!.attachView(this)
        // Missing keys fall back to empty strings, so the requests still build when an argument is
        // absent.
        arguments?.let { bundle ->
            orderType = bundle.getString("type","")
            cartAmount = bundle.getString("sub_total","")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_coupons
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).text =
            getString(R.string.apply_coupons)

        mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_apply_coupons_list).layoutManager = mLayoutManager
        // The adapter gets the coupons list object that showCoupons later refills.
        mAdapter = CouponsAdapter(activity!!, coupons, this)
        requireView().findViewById<RecyclerView>(R.id.rv_apply_coupons_list).adapter = mAdapter

        if (orderType == "diagnostic") {
            // For diagnostic orders, the cart details come from FastSave under
            // "diagnostic_details". The cast requires an object of that type to have been saved
            // there.
            diagnosticDetails = FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java) as DiagnosticOrderProcessModel
            val testList = diagnosticDetails.centerData?.test_list
            // Without a centre test list, testsRequestList stays empty and the array it produces
            // serializes to [].
            if (testList != null) {
                testsRequestList = DateExperienceUtils.helpers.toSummaryTests(testList)
            }
            testsRequestArray = GsonBuilder().create().toJsonTree(testsRequestList).asJsonArray
        }

        // The list is requested every time the views are set up.
        loadCoupons()

    }

    private fun loadCoupons() {
        // Sends the order type, the subtotal and the tests array as a string.
        val request = CouponListRequest(
            orderType,
            cartAmount,
            testsRequestArray.toString()
        )
        presenter?.fetchCouponList(request)
    }

    override fun onViewReady() {
        super.onViewReady()

        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            // Pops this screen and hides the keyboard that the coupon field may have left open.
            fragmentManager?.popBackStack()
            toggleKeyboard(requireView().findViewById<ImageView>(R.id.img_default_back), false)
        }


        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // The pull spinner is stopped before the reload, so it never stays on while the
            // request runs.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            loadCoupons()
        }

        requireView().findViewById<TextView>(R.id.txt_applyenteredcoupons).setOnClickListener {
            applyCoupon()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // A reply that arrives after the screen was left has nothing to show.
        if (view == null) return
        CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    override fun onCouponApplied(couponCode: String) {
        // The refresh event is posted before the view check, so the cart summary is refreshed even
        // if this screen is already gone.
        NYBus.get().post(CartSummaryRefreshEvent())
        if (view == null) return
        fragmentManager?.popBackStack()
        toggleKeyboard(requireView().findViewById<ImageView>(R.id.img_default_back), false)
    }

    fun applyCouponData(data: GetDiscountCouponsListResponse.Data) {
        // Applies a coupon picked from the list, with the same cart amount and tests that a typed
        // code uses.
        couponRequest.coupon_code = data.coupon_code
        couponRequest.cart_amount = cartAmount
        couponRequest.tests = testsRequestArray.toString()
        DebugLog.log("$cartAmount"+"cart_amount")
        presenter!!.applyCoupon(couponRequest)
    }

    private fun applyCoupon() {
        // An empty field is rejected here with a toast and no request is sent. Text of only spaces
        // is not empty, so it is sent as typed.
        if (requireView().findViewById<EditText>(R.id.et_entercouponcode).text.isEmpty()) {
            Toast.makeText(context, "Coupon Code is Empty", Toast.LENGTH_SHORT).show()
        } else {
            couponRequest.coupon_code = requireView().findViewById<EditText>(R.id.et_entercouponcode).text.toString()
            couponRequest.cart_amount = cartAmount
            couponRequest.tests = testsRequestArray.toString()
            presenter!!.applyCoupon(couponRequest)
        }
    }

    override fun showCouponList(response: GetDiscountCouponsListResponse) {
        if (view == null) return
        hideLoading()
        showCoupons(response.data)
    }

    /**
     * Copies the reply into the shared list. When that list ends up empty, the no-data panel takes
     * the recycler's place.
     */
    private fun showCoupons(coupons: ArrayList<GetDiscountCouponsListResponse.Data>) {
        this.coupons.clear()
        this.coupons.addAll(coupons)
        mAdapter.setCoupons(this.coupons)
        mAdapter.notifyDataSetChanged()

        if (this.coupons.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_apply_coupons_list).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_apply_coupons_list).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
        }
    }

    override fun showLoading() {
        super.showLoading()
        // Uses requireView, so it may only run while the view exists, unlike hideLoading, which
        // allows a missing view.
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        // The null checks let a late reply call this after the view is destroyed without throwing.
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    fun openWebHelp(url: String, title: String) {
        // Hides the keyboard, then adds the web page on top of this screen under the tag
        // "webFragmentNeedHelp".
        toggleKeyboard(requireView().findViewById<RelativeLayout>(R.id.rl_applyCouponSection), false)
        addFragment(WebFragment.getInstance(url, title), "webFragmentNeedHelp")

    }

}
