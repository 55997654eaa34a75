/*
 * Shows the checkout summary for a cart going to one chosen address, then hands off to payment.
 * initViews reads the address from the "selectedaddress" argument, sets up the prescription and
 * medicine lists, builds the linked terms text and fills the address header. onActivityCreated
 * attaches an OrderSummaryPresenter and requests the summary for that address id. showCartSummary
 * is the view callback for loaded data: it fills prices, coupon state, earnings and delivery date,
 * stores the response and enables the payable row. That row builds an OrderSummaryDetails and
 * pushes PaymentMethodsFragment, while coupon cancellation and CartSummaryRefreshEvent both lead
 * back to fetchSummary.
 */
package com.belravel.b2c.ui.fragments.youthberry.ordersummary

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.other.diagnostic.OrderSummaryDetails
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse
import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.requests.CancelCouponsRequest
import com.belravel.b2c.data.network.models.responses.CartSummaryResponse
import com.belravel.b2c.ui.fragments.applyCoupons.ApplyCouponsFragment
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.ui.fragments.youthberry.paymentmethods.PaymentMethodsFragment
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.view.setVisible
import com.mecure.smartbuy.R

import com.mindorks.nybus.annotation.Subscribe
import app.common.core.events.CartSummaryRefreshEvent
import app.base.fragment.BaseFragment
import app.cart.adapter.CartMedicineAdapter
import kotlinx.android.synthetic.main.fragment_order_summary.*

class OrderSummaryFragment : BaseFragment(), OrderSummaryView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_summary
    }

    // After a coupon is removed, the coupon row is shown again and the whole summary is reloaded,
    // so totals and the coupon label come from fresh data.
    override fun showCouponCancelled(msg: String) {
        rl_applyCoupons.visibility = View.VISIBLE
        fetchSummary()
    }

    lateinit var mLayoutManagerCartPrescriptions: RecyclerView.LayoutManager
    lateinit var mAdapterCartPrescriptions: RecyclerView.Adapter<*>
    lateinit var listItemCartPrescriptions: ArrayList<ModelPrescriptionImage>


    lateinit var mLayoutManagerCartMedicine: RecyclerView.LayoutManager
    lateinit var mAdapterCartMedicine: RecyclerView.Adapter<*>
    // showCartSummary refills this list in place and then notifies the adapter built on it.
    lateinit var listItemCartMedicine: ArrayList<ModelProduct>

    // Currency symbol from resources, used only to prefix the wallet amount.
    lateinit var cur: String
    // Unformatted payable amount from the last summary, passed as is to the payment screen; null
    // until the first summary arrives.
    private var payableAmount: String? = null
    // Delivery estimate from the last summary; null or empty hides the delivery row.
    private var estimatedDelivery: String? = ""

    lateinit var selectedAddress: AddressListingResponse.Address
    // Set only in showCartSummary; the payment and coupon handlers read totals, the coupon and its
    // id from it. rlPayable stays disabled until it is set.
    lateinit var cartSummaryResponse: CartSummaryResponse.Data
    lateinit var modelPayMethods: ArrayList<ModelPaymentMethod>
    private var orderSummaryPresenter: OrderSummaryPresenter<OrderSummaryView>? = null
    // Reused for each cancel call; only coupon_id is set, from the current coupon.
    var cancelCouponsRequest: CancelCouponsRequest = CancelCouponsRequest()

    override fun initViews() {
        // Content stays hidden and the payable row inert until showCartSummary reverses these four
        // settings.
        nsv_order_summary.setVisible(false)
        progressbar.setVisible(true)
        rlPayable.isClickable = false
        rlPayable.isEnabled = false

        cur = resources.getString(R.string.currency)
        modelPayMethods = ArrayList()
        // The address must be passed under "selectedaddress"; without it the non-null assertion
        // throws here.
        selectedAddress = arguments?.getParcelable<AddressListingResponse.Address>("selectedaddress")!!

        // Prescriptions scroll horizontally, medicines vertically.
        mLayoutManagerCartPrescriptions = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        listItemCartPrescriptions = ArrayList()
        mRecyclerViewPrescriptions.layoutManager = mLayoutManagerCartPrescriptions
        mAdapterCartPrescriptions = PrescriptionImageAdapter(activity as Context, listItemCartPrescriptions, "cart")
        mRecyclerViewPrescriptions.adapter = mAdapterCartPrescriptions

        mLayoutManagerCartMedicine = LinearLayoutManager(activity)
        listItemCartMedicine = ArrayList()
        mRecyclerViewMedicine.layoutManager = mLayoutManagerCartMedicine
        mAdapterCartMedicine = CartMedicineAdapter(activity as Context, listItemCartMedicine, "cart_summary")
        mRecyclerViewMedicine.adapter = mAdapterCartMedicine


        var mString = SpannableString(getString(R.string.termsandConditions_summary2))

        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(textView: View) {
                addFragment(WebFragment.getInstance(AppConstants.instance.termsOfUseUrl, getString(R.string.terms_and_conditions_page_title)), "webFragment")
                toggleActivityKeyboard(false)
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(textView: View) {
                addFragment(WebFragment.getInstance(AppConstants.instance.privacyPolicyUrl, getString(R.string.privacy_policy_page_title)), "webFragment")
                toggleActivityKeyboard(false)
            }
        }

        // Fixed character ranges of the terms and privacy policy links in the text
        mString.setSpan(clickableSpan1, 32, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mString.setSpan(clickableSpan2, 78, 92, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The colour spans repeat the two link ranges. Span ends are exclusive, so 32 to 50 marks
        // the 18 characters at indices 32 through 49. Rewording the string resource means moving
        // all four ranges, and an end past the text length makes setSpan throw.
        mString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.colorPrimaryDark)), 32, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.colorPrimaryDark)), 78, 92, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        txt_terms_condition.text = mString
        // LinkMovementMethod is what lets the ClickableSpans respond to taps.
        txt_terms_condition.movementMethod = LinkMovementMethod.getInstance()


        var firstNameLastNameCombined = ""
        var addressLine1Combined = ""

        // Only the "address" and "locker" types fill the header; any other type leaves both texts
        // empty. For an address, each non-empty part is trimmed and joined with ", ", and the
        // mobile goes on a second line. For example, address_1 " 12 Main St ", landmark "Park" and
        // zone "Ikeja" give "12 Main St, Park, Ikeja".
        if (selectedAddress.address_type == "address") {

            if (selectedAddress.address_1 != null && !selectedAddress.address_1!!.isEmpty()) {
                addressLine1Combined += selectedAddress.address_1?.trim()
            }
            if (selectedAddress.address_2 != null && !selectedAddress.address_2!!.isEmpty()) {
                addressLine1Combined += ", ${selectedAddress.address_2?.trim()}"
            }
            if (selectedAddress.landmark != null && !selectedAddress.landmark!!.isEmpty()) {
                addressLine1Combined += ", ${selectedAddress.landmark?.trim()}"
            }
            if (!selectedAddress.zone?.title.isNullOrEmpty()) {
                addressLine1Combined += ", ${selectedAddress.zone?.title?.trim()}"
            }
            if (selectedAddress.mobile != null && !selectedAddress.mobile!!.isEmpty()) {
                addressLine1Combined += "\n${selectedAddress.mobile}"
            }


            // The title is the person's name; a trailing space follows first_name even when
            // last_name is empty.
            if (selectedAddress.first_name != null && !selectedAddress.first_name!!.isEmpty()) {
                firstNameLastNameCombined += "${selectedAddress.first_name} "
            }
            if (selectedAddress.last_name != null && !selectedAddress.last_name!!.isEmpty()) {
                firstNameLastNameCombined += "${selectedAddress.last_name}"
            }

        } else if (selectedAddress.address_type == "locker") {
            // A locker shows its type as the title and its name and place as the subtext
            if (selectedAddress.name != null && !selectedAddress.name!!.isEmpty()) {
                addressLine1Combined += "${selectedAddress.name?.trim()}"
            }
            if (selectedAddress.location != null && !selectedAddress.location!!.isEmpty()) {
                addressLine1Combined += ", ${selectedAddress.location?.trim()}"
            }
            if (selectedAddress.city != null && !selectedAddress.city!!.isEmpty()) {
                addressLine1Combined += ", ${selectedAddress.city?.trim()}"
            }
            // Capitalises the type itself, so "locker" becomes "Locker".
            firstNameLastNameCombined = selectedAddress.address_type!!.capitalize()

        }

        txtSelectedAddressTitle.text = firstNameLastNameCombined
        txtSelectedAddressSubtext.text = addressLine1Combined
    }


    override fun onViewReady() {
        super.onViewReady()

        // The back icon pops the top back stack entry.
        imgMenu.setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        rlPayable.setOnClickListener {
            //Send to payment screens
            proceedToPayment()
        }


        // Opens coupon entry only when no coupon is applied, which an empty code signals. It
        // passes the "product" order type, the subtotal and the current coupon.
        rl_applyCoupons.setOnClickListener {
            if (cartSummaryResponse.coupon.code == "") {
                var applyCouponFragment = ApplyCouponsFragment.getInstance("product", cartSummaryResponse.sub_total, cartSummaryResponse.coupon)
                addFragment(applyCouponFragment, "applycoupons")

            }
        }

        // The applied-coupon arrow asks the presenter to cancel the current coupon by its id.
        img_arrow_next_applied.setOnClickListener {
            if (cartSummaryResponse.coupon.code != "") {
                cancelCouponsRequest.coupon_id = cartSummaryResponse.coupon.id.toString()
                orderSummaryPresenter!!.cancelCoupons(cancelCouponsRequest)
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter must exist before fetchSummary, which does nothing while it is null.
        orderSummaryPresenter = OrderSummaryPresenter()
        orderSummaryPresenter!!.attachView(this)
        fetchSummary()
    }

    private fun fetchSummary() {
        // Requests the summary for the chosen address id; the first load, coupon cancellation and
        // the refresh event all come through here.
        orderSummaryPresenter?.loadCartSummary(selectedAddress.id.toString())
    }


    private var orderSummaryDetails = OrderSummaryDetails()
    private fun openPaymentMethods() {
        // A new object on each tap, so a discount from an earlier summary cannot carry over. The
        // amount strings go through toFloat, which throws on non-numeric text. For example, a
        // discounted_amount of "150.00" gives 150.0 and sets both the discount and its label,
        // while "0.00" leaves both at their defaults.
        orderSummaryDetails = OrderSummaryDetails()
        orderSummaryDetails.subTotal = cartSummaryResponse.sub_total.toFloat()

        val homeCharges = cartSummaryResponse.shipping_charge.toFloat()
        orderSummaryDetails.homeCharges = homeCharges
        orderSummaryDetails.homeChargesLabel = "Shipping Charges"
        val discount = cartSummaryResponse.discounted_amount.toFloat()
        if (discount > 0.00f) {
            orderSummaryDetails.discount = discount
            orderSummaryDetails.discountLabel = cartSummaryResponse.discount_percentage
        }
        orderSummaryDetails.netPayable = cartSummaryResponse.payable_amount.toFloat()

        // The payment screen gets the raw payable string and the parsed details, plus the methods,
        // address id, delivery estimate and fixed "from" and "order_type" markers.
        val fragment: Fragment = PaymentMethodsFragment()
        val bundle = Bundle()
        bundle.putString("from", "ordersummary")
        bundle.putParcelableArrayList("paymentMethods", modelPayMethods)
        bundle.putString("address_id", selectedAddress.id.toString())
        bundle.putString("estimated_delivery", estimatedDelivery)
        bundle.putString("payable_amount", payableAmount)
        bundle.putString("order_type", "product")
        bundle.putParcelable("order_summary_details", orderSummaryDetails)

        fragment.arguments = bundle
        // The payment screen is added over rootLayout rather than replacing this one, and the back
        // stack entry lets Back return here.
        fragmentManager?.run {

            beginTransaction().run {
                add(R.id.rootLayout, fragment)
                addToBackStack(null)
                commit()
            }
        }
    }


    private fun proceedToPayment() {
        // Navigation is skipped once the fragment is no longer added to its activity.
        if (isAdded) {
            openPaymentMethods()
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The safe call keeps this from throwing when the synthetic view lookup returns null after
        // the view is gone.
        progressbar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE

    }

    override fun showCartSummary(data: CartSummaryResponse.Data) {
        nsv_order_summary.setVisible(true)
        progressbar.setVisible(false)
        rlPayable.isClickable = true
        rlPayable.isEnabled = true

        cartSummaryResponse = CartSummaryResponse.Data()
        this.cartSummaryResponse = data

        // Amounts go through formatCurrency, but the wallet line shows the raw value after "- "
        // and the currency symbol.
        txt_subtotal.text = CommonUtils.formatCurrency(resources, data.sub_total, true)
        txt_walletused.text = "- $cur ${data.yb_wallet_used}"
        txt_total.text = CommonUtils.formatCurrency(resources, data.payable_amount, true)
        txt_deliverycharge.text = CommonUtils.formatCurrency(resources, data.shipping_charge, true)


        val discount = data.discounted_amount

        txt_discount.text = "- " + CommonUtils.formatCurrency(resources, discount, true)
        // Only the exact text "0.00" hides the discount rows; the amount text is set either way.
        // The label keeps its earlier text when discount_percentage is empty.
        if (discount != "0.00") {
            txt_discount.visibility = View.VISIBLE
            txt_discount_label.visibility = View.VISIBLE
            if (data.discount_percentage.length > 0) {
                txt_discount_label.text = data.discount_percentage
            }
        } else {
            txt_discount.visibility = View.GONE
            txt_discount_label.visibility = View.GONE
        }
        // An is_price_estimated of 1 shows the prescription note; any other value hides it.
        if (data.is_price_estimated == 1) {
            txt_prescription_note.visibility = View.VISIBLE
        } else {
            txt_prescription_note.visibility = View.GONE
        }


        // The button shows the formatted amount, while payableAmount keeps the unformatted string
        // for the payment bundle.
        txt_payable.text = CommonUtils.formatCurrency(resources, data.payable_amount, false)
        payableAmount = data.payable_amount

        txt_cart_count.text = data.products.size.toString()
        // The bracketed count is set only for a non-empty cart, so an empty result leaves the
        // earlier text in place.
        if (data.products.size > 0) {
            txtMedicinesCount.text = "(${data.products.size})"
        }

        listItemCartMedicine.clear()
        listItemCartMedicine.addAll(data.products)
        mAdapterCartMedicine.notifyDataSetChanged()


        modelPayMethods = data.payment_methods

        // The earnings row shows when either value is positive, and both values are written even
        // if one is zero.
        if (data.healthies_earned > 0 || data.naira_earned > 0) {
            rl_earn_healthies_naira.visibility = View.VISIBLE
            txt_earn_healthies_naira_title.text = data.earn_message
            txtValueNaira.text = data.naira_earned.toString()
            txtValueHealthies.text = data.healthies_earned.toString()
        } else {
            rl_earn_healthies_naira.visibility = View.GONE
        }

        rl_applyCoupons.visibility = View.VISIBLE
        hrCoupons.visibility = View.VISIBLE

        // An empty code means no coupon: the plain arrow leads to coupon entry. Otherwise the
        // applied arrow, which cancels, is shown with the coupon's text. Only one arrow is visible
        // at a time, matching the guards in onViewReady.
        if (cartSummaryResponse.coupon.code == "") {
            img_arrow_next.visibility = View.VISIBLE
            img_arrow_next_applied.visibility = View.GONE
            img_apply_coupons.setImageResource(R.drawable.ic_apply_coupon_percentage_star)
            txt_discount_tag.text = "Apply Coupon"
        } else {
            img_apply_coupons.setImageResource(R.drawable.ic_coupon_applied_percentage_star)
            img_arrow_next_applied.visibility = View.VISIBLE
            img_arrow_next.visibility = View.GONE
            txt_discount_tag.text = cartSummaryResponse.coupon.text
        }



        estimatedDelivery = data.estimated_delivery
        // Null or empty hides both the delivery row and its divider.
        if (estimatedDelivery == null || estimatedDelivery!!.isEmpty()) {
            rlDeliveryDate.setVisible(false)
            hrDeliveryDate.setVisible(false)

        } else {
            rlDeliveryDate.setVisible(true)
            hrDeliveryDate.setVisible(true)
            txt_delivery_date.text = "$estimatedDelivery"
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onError(msg: String) {
        super.onError(msg)
        // Errors are also shown in a dialog titled "Message".
        CommonUtils.showErrorDialog(activity, "Message", msg)
    }

    // Each CartSummaryRefreshEvent delivered here reloads the summary for the same address.
    @Subscribe
    fun onEvent(event: CartSummaryRefreshEvent) {
        fetchSummary()
    }
}
