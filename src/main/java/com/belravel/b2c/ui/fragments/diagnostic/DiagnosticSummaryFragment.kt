/*
 * Shows the checkout summary for a diagnostic test order and works out what the user will pay. The
 * order state lives in a DiagnosticOrderProcessModel stored in FastSave under
 * "diagnostic_details": initViews reads it, derives charges and discounts, and asks CartPresenter
 * for a cart summary. The presenter answers through the CartView callbacks, and showCartSummary
 * saves the response into the model. bindSummary and calculateTotals then each reload the model,
 * fill the screen and save it again, so every change must be saved before the next reload. Coupons
 * are applied in ApplyCouponsFragment and cancelled through the presenter. Checkout hands the
 * stored OrderSummaryDetails to PaymentMethodsFragment.
 */
package com.belravel.b2c.ui.fragments.diagnostic

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appizona.yehiahd.fastsave.FastSave
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.belravel.b2c.data.network.models.other.ApplyCouponsModel.Coupon
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnostic.OrderSummaryDetails
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.requests.CancelCouponsRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticCartSummaryRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.SummaryTestListRequest
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.belravel.b2c.data.network.models.responses.diagnostic.DiagnosticCartSummaryResponse
import com.belravel.b2c.ui.fragments.applyCoupons.ApplyCouponsFragment
import com.belravel.b2c.ui.fragments.diagnosticTestDetails.DiagnosticTestDetailsFragment
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters.DiagnosticTestAdapter
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters.InstructionAdapter
import com.belravel.b2c.ui.fragments.youthberry.paymentmethods.PaymentMethodsFragment
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.view.setVisible
import com.mecure.smartbuy.R

import app.common.core.events.CartSummaryRefreshEvent
import app.event.DiagnosticTestBox
import app.base.fragment.BaseFragment
import app.mvp.CartPresenter
import app.mvp.CartView

import kotlinx.android.synthetic.main.fragment_diagnostic_summary.*
import com.mindorks.nybus.annotation.Subscribe

/**
 * Implements CartView for its own CartPresenter, so the presenter's show* and error callbacks
 * below drive every screen update after the first request.
 */
class DiagnosticSummaryFragment : BaseFragment(), CartView {

    /**
     * Created and attached in initViews; all later requests and callbacks go through this one
     * instance.
     */
    private lateinit var presenter: CartPresenter<CartView>
    private var totalAmount: Float = 0f
    /**
     * In-memory copy of the stored order model; bindSummary and calculateTotals overwrite it from
     * FastSave, so unsaved edits made here are lost at the next reload.
     */
    private lateinit var diagnosticDetails: DiagnosticOrderProcessModel
    /**
     * The test list as a Gson JsonArray; its string form is the tests field of every cart summary
     * request.
     */
    private var testsRequestArray: JsonArray = JsonArray()
    private var testsRequestList: ArrayList<SummaryTestListRequest> = ArrayList()
    /**
     * Chosen in updateCouponDiscount from the lab and coupon discounts, then copied into
     * OrderSummaryDetails by calculateTotals; null when no discount row is shown.
     */
    private var discountLabel: String? = null

    private var testsAdapter: DiagnosticTestAdapter? = null
    private var instructionsAdapter: InstructionAdapter? = null
    private var testList: ArrayList<ModelDiagnosticTest> = ArrayList()
    private var instructionList: ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing> =
        ArrayList()

    /**
     * homeCharges and otherCharges are the request-side values set in initViews; bindSummary and
     * calculateTotals declare locals with the same names that shadow them.
     */
    private var homeCharges = 0f
    private var otherCharges = 0f
    private var couponDiscount = 0f
    /**
     * Lab discount, total_amount minus total_discounted_amount; stays 0 when the two are equal.
     */
    private var discount = 0f
    /**
     * Lab discount plus, once a coupon is applied, the coupon amount added in
     * updateCouponDiscount.
     */
    private var totalDiscount = 0f
    /**
     * 0 or 1 flags copied from the applied coupon and used as multipliers in updateEarnings.
     */
    private var healthiesApplicable = 0
    private var nairaApplicable = 0
    private var outsideLabAmount: Float? = null
    /**
     * Wallet deduction from the latest summary response; null until the first response arrives.
     */
    private var healthiesDeducted: Float? = null
    /**
     * Amount sent as cart_amount, e.g. total 1000 with discounted 850 gives 1000 - 150 = 850.
     */
    private var cartAmount: Float = 0f
    private var payableAmount = 0f

    /**
     * An empty code means no coupon; the coupon click handlers use the code to choose between
     * applying and cancelling.
     */
    private var selectedCoupon = Coupon()

    override fun getLayoutId() = R.layout.fragment_diagnostic_summary

    override fun initViews() {

        // Content stays hidden and checkout disabled until showCartSummary receives the first
        // summary and reverses both.
        nsv_diagnostic_summary_root.setVisible(false)
        progressbar.setVisible(true)

        rlPayable.apply {
            isClickable = false
            isEnabled = false
        }

        presenter = CartPresenter()
        presenter.attachView(this)
        payableAmount = 0f
        setupTermsText()
        txt_default_title.text = getString(R.string.diagnostic_summary_page_title)
        txt_button_title.text = getString(R.string.checkout_label)

        var data: String? = null
        if (arguments != null) {
            data = arguments!!.getString("from", "")
        }

        /*
         * Initiate Adapters
         */
        initAdapters()

        // Loads the order model saved by the earlier booking screens; the rest of initViews
        // depends on its centerData.
        val store = FastSave.getInstance()
        diagnosticDetails =
            store.getObject(
                "diagnostic_details",
                DiagnosticOrderProcessModel::class.java
            )

        val centerTests = diagnosticDetails.centerData?.test_list
        if (centerTests != null) {
            // Turns the center's tests into request items; the list stays empty when the center
            // has no tests.
            testsRequestList = DateExperienceUtils.toSummaryTests(centerTests)
        }

        val tree = GsonBuilder().create().toJsonTree(this.testsRequestList)
        testsRequestArray = tree.asJsonArray

        val centerData = diagnosticDetails.centerData
        if (centerData != null) {
            var departments: String
            // The !! calls throw if the center lacks total_amount or total_discounted_amount.
            totalAmount =
                centerData.total_amount!!.toFloat()
            val tmpDiscountedAmount =
                centerData.total_discounted_amount!!.toFloat()
            val tmpTotalAmount = centerData.total_amount!!.toFloat()
            val isHomeBloodCollection =
                centerData.is_home_blood_collection
            val minCharges =
                centerData.min_charges_amount.toFloat()

            // Home collection is charged only when the flag is 1 and the test total is below the
            // minimum, e.g. total 400, minimum 500, charge 100 gives 100, while total 600 gives 0.
            if (isHomeBloodCollection == 1) {
                homeCharges = if (tmpTotalAmount < minCharges) {
                    centerData.home_collection_charges.toFloat()
                } else 0f
            }

            val totalLab =
                centerData.total_outside_lab_amount
            otherCharges = totalLab!!.toFloat()
            // Example: total 1000 and discounted 850 give discount and totalDiscount of 150; equal
            // amounts leave the discount at 0.
            if (tmpTotalAmount == tmpDiscountedAmount) {
                totalDiscount = 0f
            } else {
                discount = tmpTotalAmount - tmpDiscountedAmount
                totalDiscount = discount
            }

            // requestCartSummary reads totalAmount, totalDiscount, homeCharges and otherCharges,
            // so it must stay after the lines that set them.
            requestCartSummary()
            testList.clear()
            testList.addAll(centerData.test_list!!)

            if (testList.size > 0) {
                departments = ""
                // Builds a comma-separated department list; only index 0 goes without a leading
                // comma, so names A and B give "A,B", and a blank name is skipped without changing
                // which item counts as first.
                for ((i, test) in testList.withIndex()) {
                    if (test.department_name.orEmpty().isNotEmpty()) {
                        departments += when (i) {
                            0 -> {
                                test.department_name
                            }
                            else -> {
                                "," + test.department_name
                            }
                        }
                    }
                }
                // The presenter answers through showInstructions.
                presenter.loadInstructions(departments)
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        /*
         * Back button click listener
         */
        img_default_back.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        // Opens the coupon picker only while no coupon is applied, passing the current stored cart
        // amount.
        rl_applyCoupons.setOnClickListener {
            if (selectedCoupon.code == "") {
                val fragment: BaseFragment =
                    ApplyCouponsFragment.getInstance(
                        "diagnostic",
                        diagnosticDetails.cartAmount.toString()
                    )
                addFragment(fragment, "applycoupons")
            }
        }

        // Cancels only when a coupon is set; the outcome returns through showCouponCancelled or
        // showCouponCancelError.
        img_arrow_next_applied.setOnClickListener {
            if (selectedCoupon.code != "") {
                progressbar.setVisible(true)
                val request = CancelCouponsRequest()
                request.coupon_id = selectedCoupon.id.toString()
                presenter.cancelCoupons(request)
            }
        }

        // Passes the summary built by bindSummary and calculateTotals; nothing happens while it is
        // null, and the button stays disabled until the first summary arrives.
        rlPayable.setOnClickListener {
            val orderSummaryDetails = diagnosticDetails.orderSummaryDetails
            if (orderSummaryDetails != null) {
                addFragment(
                    PaymentMethodsFragment.getInstance(
                        "diagnosticSummary",
                        "diagnostic",
                        orderSummaryDetails
                    ), "paymentMethods"
                )
            }
        }

        ll_view_more_less_instruction.setOnClickListener {
            toggleInstructions()
        }
    }

    override fun showCartSummary(data: DiagnosticCartSummaryResponse.Data) {
        // Skips all view work when the fragment is no longer attached, since the synthetic view
        // references would not be there.
        if (isAdded) {
            nsv_diagnostic_summary_root.setVisible(true)
            progressbar.setVisible(false)

            rlPayable.apply {
                isClickable = true
                isEnabled = true
            }

            val healthiesDetails = data.healthiesDetails
            val coupon = data.coupon

            // The server's updated amount replaces the stored cart amount, which the coupon picker
            // receives later.
            diagnosticDetails.cartAmount = data.updated_cart_amount

            if (healthiesDetails != null) {
                diagnosticDetails.healthiesDetails = healthiesDetails
            }

            healthiesDeducted = data.healthies_deducted

            // A null coupon in the response keeps whichever coupon is already stored.
            if (coupon != null) {
                diagnosticDetails.selectedCoupon = coupon
            }

            val store = FastSave.getInstance()
            // Must be saved before bindSummary, which reloads the model from FastSave and would
            // otherwise drop these response values.
            store.saveObject("diagnostic_details", diagnosticDetails)
            bindSummary()
        }
    }

    override fun showLoading() {
        super.showLoading()
        // Safe call because the progress bar can be gone when this runs after the view is
        // destroyed.
        progressbar?.apply { setVisible(true) }
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.apply { setVisible(false) }
    }

    override fun showCartSummaryError(message: String) {
        if (isAdded) {
            CommonUtils.showErrorDialog(
                activity,
                getString(R.string.error_title),
                message
            )
            // An error in the summary request shows a dialog and then leaves this screen.
            fragmentManager?.popBackStack()
        }
    }

    override fun showCouponCancelled(message: String) {
        rl_applyCoupons.visibility = View.VISIBLE
        // The local coupon discount and stored coupon are cleared before recomputing. The fresh
        // summary then decides what coupon, if any, is shown.
        couponDiscount = 0f
        selectedCoupon = Coupon()
        diagnosticDetails.selectedCoupon = Coupon()
        // Repeats the summary request with the stored cartAmount rather than recomputing it; the
        // response then runs showCartSummary and bindSummary again.
        val diagnosticCartSummaryRequest = DiagnosticCartSummaryRequest()
        diagnosticCartSummaryRequest.cart_amount = cartAmount.toString()
        diagnosticCartSummaryRequest.home_charges = homeCharges.toString()
        diagnosticCartSummaryRequest.other_charges = otherCharges.toString()
        diagnosticCartSummaryRequest.tests = testsRequestArray.toString()
        presenter.loadCartSummary(diagnosticCartSummaryRequest)
    }

    override fun showCouponCancelError(message: String) {
        CommonUtils.showToast(context, message)
    }

    override fun showInstructions(instructionListings: ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing>) {
        // Keeps only instructions with text and hides the whole section when none are left.
        if (!isAdded) return
        val instructionsList = ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing>()
        for (instructionData in instructionListings) {
            if (instructionData.instruction.isNotEmpty()) {
                instructionsList.add(instructionData)
            }
        }
        instructionList.clear()
        instructionList.addAll(instructionsList)
        instructionsAdapter?.notifyDataSetChanged()

        if (instructionList.size == 0) {
            ll_instruction_section.visibility = View.GONE
        } else {
            ll_instruction_section.visibility = View.VISIBLE
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)

        CommonUtils.showToast(context, msg)
    }

    private fun toggleInstructions() {
        // Flips between collapsed and expanded based on the list's current visibility.
        if (mRecyclerViewInstructionTrack.visibility == View.VISIBLE) {
            txt_instruction_track_view_more.text = "View More"
            img_instruction_track_viewmore.setImageResource(R.drawable.ic_arrow_down)
            mRecyclerViewInstructionTrack.visibility = View.GONE
        } else {
            txt_instruction_track_view_more.text = "View Less"
            img_instruction_track_viewmore.setImageResource(R.drawable.ic_arrow_up)
            mRecyclerViewInstructionTrack.visibility = View.VISIBLE
        }
    }

    private fun updateCouponDiscount(orderSummaryDetails: OrderSummaryDetails) {
        // The caller checks that the stored coupon is not null; the !! would throw otherwise.
        selectedCoupon = diagnosticDetails.selectedCoupon!!
        if (selectedCoupon.code == "") {
            img_arrow_next.setVisible(true)
            img_arrow_next_applied.setVisible(false)
            img_apply_coupons.setImageResource(R.drawable.ic_apply_coupon_percentage_star)
            txt_discount_tag.text = "Apply Coupon"
            updateEarnings(false)
            couponDiscount = 0f
            diagnosticDetails.selectedCoupon = Coupon()
        } else {
            img_arrow_next.setVisible(false)
            img_arrow_next_applied.setVisible(true)
            img_apply_coupons.setImageResource(R.drawable.ic_coupon_applied_percentage_star)
            txt_discount_tag.text = "Coupon applied: " + selectedCoupon.code

            val discountAmount = selectedCoupon.discount_amount
            couponDiscount = selectedCoupon.discount_amount

            val isHealthiesApplicable = selectedCoupon.is_healthies_applicable
            healthiesApplicable = isHealthiesApplicable
            val isNairaApplicable = selectedCoupon.is_naira_applicable
            nairaApplicable = isNairaApplicable
            // Adds the coupon on top of the lab discount, e.g. lab 150 plus coupon 50 gives 200;
            // bindSummary resets totalDiscount just before, so each bind adds the coupon once.
            totalDiscount = totalDiscount + discountAmount

            orderSummaryDetails.couponDiscount = discountAmount

            updateEarnings(true)

            txt_discount.text =
                CommonUtils.formatCurrency(resources, totalDiscount.toString(), true)
        }
        // Label choice: lab discount only, both lab and coupon, coupon only, or no row when both
        // are 0.
        if (discount > 0 && couponDiscount == 0f) {
            rl_discount.setVisible(true)
            discountLabel = getString(R.string.discount_only_label)
            txt_discount_label.text = discountLabel
        } else if (discount > 0 && couponDiscount > 0) {
            rl_discount.setVisible(true)
            discountLabel = getString(R.string.discount_and_coupon_label)
            txt_discount_label.text = discountLabel
        } else if (discount == 0f && couponDiscount > 0) {
            rl_discount.setVisible(true)
            discountLabel = getString(R.string.coupon_only_label)
            txt_discount_label.text = discountLabel
        } else {
            rl_discount.setVisible(false)
            discountLabel = null
        }

        // payableAmount already holds subtotal plus charges from bindSummary; the combined
        // discount is taken off here.
        payableAmount = payableAmount - totalDiscount
    }

    /**
     * applied=false shows the center's full totals; applied=true multiplies each by the coupon's
     * 0/1 flag, so a flag of 0 zeroes that figure.
     */
    private fun updateEarnings(applied: Boolean) {

        /* Update Earn Healthies */
        val diagnosticCenterData = diagnosticDetails.centerData
        var earnHealthies = 0
        var earnNaira = 0
        if (diagnosticCenterData != null) {
            // earnHealthies is read from total_naira and shown in txtValueNaira, and earnNaira
            // from total_healthies shown in txtValueHealthies; keep these pairs together when
            // editing.
            earnHealthies = diagnosticCenterData.total_naira!!.toInt()
            earnNaira = diagnosticCenterData.total_healthies!!.toInt()
            if (applied) {
                earnHealthies = nairaApplicable * diagnosticCenterData.total_naira!!.toInt()
                earnNaira = diagnosticCenterData.total_healthies!!.toInt() * healthiesApplicable
            }
            // The earnings row is hidden when neither value is positive.
            if (earnNaira <= 0 && earnHealthies <= 0 || earnHealthies == 0 && earnNaira == 0) {
                rl_earn_healthies_naira.visibility = View.GONE
            } else {
                rl_earn_healthies_naira.visibility = View.VISIBLE
                txt_earn_healthies_naira_title.text = "YOU WILL EARN"
                txtValueNaira.text = earnHealthies.toString()
                txtValueHealthies.text = earnNaira.toString()
            }
        }
    }

    /**
     * Recomputes the payable from the stored summary: subtotal plus home and other charges, minus
     * lab and coupon discounts, minus wallet debit, floored at 0. Example: 1000 + 100 - (150 + 50)
     * - 30 = 870.
     */
    private fun calculateTotals() {
        val store = FastSave.getInstance()
        diagnosticDetails =
            store.getObject(
                "diagnostic_details",
                DiagnosticOrderProcessModel::class.java
            )

        /* Update pricing details in fragment data */
        var total = 0f
        val orderSummaryDetails = diagnosticDetails.orderSummaryDetails
        val subTotal = orderSummaryDetails?.subTotal
        if (subTotal != null) {
            total += subTotal
            txt_subtotal.text = CommonUtils.formatCurrency(resources, subTotal.toString(), true)
        }
        val homeCharges = orderSummaryDetails?.homeCharges

        if (homeCharges != null) {
            total += homeCharges
            txt_home_charges.text = CommonUtils.formatCurrency(resources, homeCharges.toString(), true)
        }
        val otherCharges = orderSummaryDetails?.otherCharges
        if (otherCharges != null) {
            total += otherCharges
            txt_other_charges.text = CommonUtils.formatCurrency(resources, otherCharges.toString(), true)
        }

        var discount = 0f
        // A missing lab discount counts as 0; a missing coupon discount is just left out.
        var labDiscount = orderSummaryDetails?.actualDiscount
        if (labDiscount == null) {
            labDiscount = 0f
        }
        discount += labDiscount
        val couponDiscount = orderSummaryDetails?.couponDiscount
        if (couponDiscount != null) {
            discount += couponDiscount
        }
        total -= discount
        txt_discount.text = "- " + CommonUtils.formatCurrency(resources, discount.toString(), true)


        var healthiesDeducted = 0f
        val walletDebit = orderSummaryDetails?.walletDebit
        if (walletDebit != null) {
            total -= walletDebit
            healthiesDeducted = walletDebit
            // The wallet deduction is shown as a whole number, so any fraction is dropped on
            // screen but not in the total.
            txt_wallet_balance.text = CommonUtils.formatNumber(healthiesDeducted.toInt().toString())
        }

        orderSummaryDetails?.discountLabel = discountLabel
        orderSummaryDetails?.discount = discount

        var totPay = total
        // A negative total, from discounts larger than the charges, is shown and stored as 0.
        if (total <= 0f) {
            totPay = 0f
        }
        orderSummaryDetails?.netPayable = totPay
        txt_total.text = CommonUtils.formatCurrency(resources, totPay.toString(), true)
        txt_payable.text = CommonUtils.formatCurrency(resources, totPay.toString(), false)

        diagnosticDetails.orderSummaryDetails = orderSummaryDetails
        // Saved so checkout and later reloads see netPayable, discount and discountLabel.
        store.saveObject("diagnostic_details", diagnosticDetails)
    }

    /**
     * Rebuilds a fresh OrderSummaryDetails from centerData on every call, so values from an
     * earlier bind never carry over; then applies any coupon, saves, and lets calculateTotals fill
     * the final amounts.
     */
    private fun bindSummary() {
        val store = FastSave.getInstance()
        diagnosticDetails =
            store.getObject(
                "diagnostic_details",
                DiagnosticOrderProcessModel::class.java
            )
        val orderSummaryDetails = OrderSummaryDetails()

        /* Set Pricing Details */
        val centerData = diagnosticDetails.centerData
        val isHome = centerData?.is_home_blood_collection
        val minCharges = centerData?.min_charges_amount?.toFloat()
        val homeCharges = centerData?.home_collection_charges?.toFloat()
        val otherCharges = centerData?.total_outside_lab_amount?.toFloat()

        // Throws when centerData or its outside lab amount is null, as does the next line for the
        // discounted amount.
        outsideLabAmount = otherCharges!!

        val discountedAmount = centerData!!.total_discounted_amount!!.toFloat()

        totalAmount = centerData.total_amount!!.toFloat()
        payableAmount = totalAmount

        /* Set sub-total */
        txt_subtotal.text = CommonUtils.formatCurrency(resources, totalAmount.toString(), true)
        orderSummaryDetails.subTotal = totalAmount

        if (isHome != null) {
            if (isHome == 1) {
                // minCharges is unwrapped only when home collection is on; the charge is added
                // only below the minimum.
                if (totalAmount < minCharges!!) {
                    /* Update Home Charges */
                    rl_home_charges.setVisible(true)
                    payableAmount += homeCharges!!
                    orderSummaryDetails.homeCharges = homeCharges
                } else {
                    rl_home_charges.setVisible(false)
                }
            } else {
                rl_home_charges.setVisible(false)
            }
        } else {
            rl_home_charges.setVisible(false)
        }

        // Other charges are recorded only when positive, so calculateTotals adds nothing for 0.
        if (otherCharges > 0) {
            rl_other_charges.setVisible(true)
            payableAmount = payableAmount + otherCharges
            orderSummaryDetails.otherCharges = outsideLabAmount
        } else {
            rl_other_charges.setVisible(false)
        }

        if (totalAmount == discountedAmount) {
            totalDiscount = 0f
            rl_discount.setVisible(false)
        } else {
            discount = totalAmount - discountedAmount
            totalDiscount = discount
            orderSummaryDetails.actualDiscount = discount
            rl_discount.setVisible(true)
        }

        // When no deduction has been received yet, the wallet row's visibility is left as it was.
        if (healthiesDeducted != null) {
            if (healthiesDeducted!! > 0) {
                rl_wallet_balance.setVisible(true)
                orderSummaryDetails.walletDebit = healthiesDeducted
            } else {
                rl_wallet_balance.setVisible(false)
            }
        }

        if (diagnosticDetails.selectedCoupon != null) {
            updateCouponDiscount(orderSummaryDetails)
        }

        diagnosticDetails.orderSummaryDetails = orderSummaryDetails
        // calculateTotals reloads from FastSave, so this save must come first or the new summary
        // would be missed.
        store.saveObject("diagnostic_details", diagnosticDetails)

        calculateTotals()

        /* Set address */
        var address_title = diagnosticDetails.centerData?.center
        var address_sub_title = diagnosticDetails.centerData?.center_address
        // A home-collection address switches the header from the center's name and address to the
        // family member's name, the address with its optional zone, and the booked date and slot.
        if (diagnosticDetails.addressData != null) {
            address_title =
                diagnosticDetails.myFamilyData?.first_name + " " + diagnosticDetails.myFamilyData?.last_name
            address_sub_title =
                diagnosticDetails.addressData!!.address_1 + " " + diagnosticDetails.addressData!!.address_2
            val addressData = diagnosticDetails.addressData
            if (addressData!!.zone != null) {
                address_sub_title += " " + diagnosticDetails.addressData!!.zone?.title
            }

            txtSelectedDateTimeSlot.visibility = View.VISIBLE
            val selectedDateTimeSlot =
                diagnosticDetails.booking_date + " (" + diagnosticDetails.time_slot + ')'
            txtSelectedDateTimeSlot.text = selectedDateTimeSlot
        }
        txtSelectedAddressTitle.text = address_title
        txtSelectedAddressSubtext.text = address_sub_title

        testList.clear()
        // The !! throws if the center has no test list.
        testList.addAll(diagnosticDetails.centerData?.test_list!!)
        testsAdapter?.notifyDataSetChanged()

        if (testList.size > 0) {
            // The count text is left unchanged when there are no tests.
            txt_cart_count.text = testList.size.toString()
        }

        rl_applyCoupons.setVisible(true)
        hrCoupons.setVisible(true)
    }

    private fun setupTermsText() {
        val agreedText = getString(R.string.termsandConditions_summary2)

        // Convert to spannable string and make a specific part of it clickable
        val spannable = SpannableString(agreedText)
        // Fixed character offsets into the string resource; if its text changes or is translated
        // the spans shift, and offsets beyond its length make setSpan throw.
        val fromIndex1 = 32
        val toIndex1 = 50
        val fromIndex2 = 78
        val toIndex2 = 92

        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = AppConstants.termsOfUseUrl
                val title = getString(R.string.terms_and_conditions_page_title)
                addFragment(WebFragment.getInstance(url, title), "webFragment")
                toggleActivityKeyboard(false)
            }
        }

        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = AppConstants.privacyPolicyUrl
                val title = getString(R.string.privacy_policy_page_title)
                addFragment(WebFragment.getInstance(url, title), "webFragment")
                toggleActivityKeyboard(false)
            }
        }

        spannable.setSpan(
            clickableSpan1,
            fromIndex1,
            toIndex1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            clickableSpan2,
            fromIndex2,
            toIndex2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // context!! requires the fragment to be attached when this runs from initViews.
        val color1 = ContextCompat.getColor(context!!, R.color.colorPrimaryDark)
        spannable.setSpan(
            ForegroundColorSpan(color1),
            fromIndex1,
            toIndex1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val color2 = ContextCompat.getColor(context!!, R.color.colorPrimaryDark)
        spannable.setSpan(
            ForegroundColorSpan(color2),
            fromIndex2,
            toIndex2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        txt_terms_condition.text = spannable
        // Without LinkMovementMethod the ClickableSpans would draw but not react to taps.
        txt_terms_condition.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Sends cart_amount as total minus all discounts known so far, e.g. 1000 - 150 = 850, along
     * with charges and tests; the reply arrives through showCartSummary.
     */
    private fun requestCartSummary() {

        cartAmount = totalAmount - totalDiscount

        val cartSummaryRequest = DiagnosticCartSummaryRequest()
        cartSummaryRequest.apply {
            cart_amount = cartAmount.toString()
            home_charges = homeCharges.toString()
            other_charges = otherCharges.toString()
            tests = testsRequestArray.toString()
        }
        presenter.loadCartSummary(cartSummaryRequest)
    }

    private fun initAdapters() {
        val context = getContext()!!
        // The adapters hold the same list objects this fragment later clears and refills, so
        // notifyDataSetChanged is enough to refresh them.
        testsAdapter = DiagnosticTestAdapter(context, testList)
        instructionsAdapter = InstructionAdapter(activity as Context, instructionList)
    }

    /**
     * Runs after initViews has built the adapters, so the RecyclerViews get non-null adapters
     * here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val mLayoutManager = LinearLayoutManager(context)

        /*
         * Test Lists
         */
        rv_tests.layoutManager = mLayoutManager
        rv_tests.adapter = testsAdapter

        /*
         * Instructions
         */
        val mLayoutManager2 = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
        mRecyclerViewInstructionTrack.layoutManager = mLayoutManager2
        mRecyclerViewInstructionTrack.adapter = instructionsAdapter
    }

    /**
     * Bus event for a tapped test; opens that test's details screen.
     */
    @Subscribe
    fun onEvent(diagnosticTestBox: DiagnosticTestBox) {
        addFragment(
            DiagnosticTestDetailsFragment.getInstance(
                diagnosticTestBox.diagnosticTest
            ), "diagnosticTestDetails"
        )
    }

    /**
     * Re-requests the summary with the stored values; the event object itself is not read and may
     * be null.
     */
    @Subscribe
    fun onEvent(event: CartSummaryRefreshEvent?) {
        val diagnosticCartSummaryRequest = DiagnosticCartSummaryRequest()
        diagnosticCartSummaryRequest.apply {
            cart_amount = cartAmount.toString()
            home_charges = homeCharges.toString()
            other_charges = otherCharges.toString()
            tests = testsRequestArray.toString()
        }
        presenter.loadCartSummary(diagnosticCartSummaryRequest)
    }

    companion object {

        /**
         * Stores the caller's tag under "from", which initViews reads back from the arguments.
         */
        fun newInstance(stringExtra: String): DiagnosticSummaryFragment {
            val myFragment = DiagnosticSummaryFragment()
            val args = Bundle()
            args.putString("from", stringExtra)
            myFragment.arguments = args
            return myFragment
        }
    }
}
