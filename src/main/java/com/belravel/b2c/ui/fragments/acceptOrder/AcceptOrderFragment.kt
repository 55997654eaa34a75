/*
 * Shows one order for review, lets the user accept it, cancel it, or change its products and
 * diagnostic tests, and sends each action to a presenter. onActivityCreated creates and attaches
 * AcceptOrderPresenter and requests the order. showOrderDetails then copies orderId, orderType,
 * payableAmount, estimatedDelivery and patient fields into this fragment and refills, in place,
 * the list instances that initViews bound to their RecyclerView adapters. NYBus @Subscribe
 * handlers and the quantity dialog callback turn list taps into presenter calls, and several view
 * callbacks then reload the order. The accept button either accepts a product order and opens
 * payment, or stores the kept tests in FastSave and opens diagnostic-centre selection.
 */
package com.belravel.b2c.ui.fragments.acceptOrder

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.other.ProductQuantityModel
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.other.ListItemOrder
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.requests.AcceptOrderProductRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticCenterListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.UpdateOrderTestRequest
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.belravel.b2c.ui.fragments.diagnosticTestDetails.DiagnosticTestDetailsFragment
import com.belravel.b2c.ui.fragments.selectDiagonsticCenter.SelectDiagnosticCenterFragment
import com.belravel.b2c.ui.fragments.youthberry.paymentmethods.PaymentMethodsFragment
import com.belravel.b2c.ui.fragments.acceptOrder.adapters.AcceptOrderTestAdapter
import com.belravel.b2c.ui.fragments.acceptOrder.adapters.AdditionalChargesAdapter
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters.InstructionAdapter
import com.belravel.b2c.ui.fragments.youthberry.ordersummary.PrescriptionImageAdapter
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R

import callbacks.product.ProductQuantityCallback
import app.event.CancelOrderRequest2
import app.event.DiagnosticTestHolder
import app.event.DiagnosticTestWrapper
import app.event.ProductHolder
import app.event.ProductWrapper
import app.event.ProductWrapper2
import app.base.fragment.BaseFragment
import app.cart.adapter.CartMedicineAdapter
import app.dialog2.ProductQuantityDialog
import app.dialog2.ReasonListDialog
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

/**
 * Serves as the presenter's AcceptOrderView and as the ProductQuantityCallback handed to
 * ProductQuantityDialog, so results from both arrive as method calls on this instance.
 */
class AcceptOrderFragment : BaseFragment(), AcceptOrderView,
    ProductQuantityCallback {
    /**
     * Instruction list state: setupInstructionList creates these, and showOrderDetails clears and
     * refills the same list so the adapter always sees the current instructions.
     */
    lateinit var mLayoutManagerOrderInstructions: RecyclerView.LayoutManager
    lateinit var listItemOrderInstructions: ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing>
    lateinit var mAdapterOrderInstructions: RecyclerView.Adapter<*>
    /**
     * Additional-charges list state, created in initViews and refilled by showOrderDetails; the
     * adapter keeps the list instance it was built with, so the list is mutated in place and never
     * reassigned.
     */
    private lateinit var mLayoutManagerAdditionalCharges: RecyclerView.LayoutManager
    private lateinit var listAdditionalCharges: ArrayList<OrderDetailsResponse.Data.AdditionalCharges>
    private lateinit var mAdapterAdditionalCharges: AdditionalChargesAdapter

    /**
     * Values copied from the latest order response and read back by the accept handler,
     * showOrderAccepted and the bus handlers. orderId starts as the "order_id" argument and is
     * overwritten with the server's order_id on every load.
     */
    private var patientName = ""
    private var orderId: String? = ""
    private var patientGender = ""
    private var orderType = ""
    /**
     * Stays null until an order has loaded; the product accept path dereferences it with !!.
     */
    private var estimatedDelivery: String? = null
    private var payableAmount = ""


    /**
     * Reloads the order. Callers use it after a reschedule, a cancel or a failed test update, so
     * the screen matches the server again. orderId must already be set, because of the !!.
     */
    private fun fetchOrderDetails() {
        acceptOrderPresenter?.fetchOrderDetails(orderId!!)
    }


    /**
     * Builds a vertical layout manager and an empty instruction list, and binds an
     * InstructionAdapter to that exact list instance. showOrderDetails later fills the list and
     * calls notifyDataSetChanged instead of creating a new adapter.
     */
    private fun setupInstructionList() {
        mLayoutManagerOrderInstructions = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        listItemOrderInstructions = arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewInstructionTrack)
            .layoutManager = mLayoutManagerOrderInstructions

        mAdapterOrderInstructions =
            InstructionAdapter(
                activity as Context,
                listItemOrderInstructions
            )
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewInstructionTrack).adapter =
            mAdapterOrderInstructions
    }

    /**
     * Starts as an empty response, and is replaced on each load. showOrderAccepted passes its data
     * to the payment screen, so accepting before a load would pass the empty default.
     */
    private var orderDetails = OrderDetailsResponse()

    /**
     * A quantity change or removal changes totals and item lists, so the whole order is reloaded
     * before the toast.
     */
    override fun showRescheduled(message: String) {
        fetchOrderDetails()
        CommonUtils.showToast(context, message)
    }

    /**
     * Receives the quantity picked in ProductQuantityDialog. Zero asks for confirmation and, on
     * "yes", sends "-1", the same quantity the ProductWrapper handler sends to remove a product.
     * Any other value is sent straight away: picking 3 sends "3" with no dialog.
     */
    override fun onQuantityChanged(event: ProductQuantityModel) {
        if (event.currentQuantity == 0) {
            AlertDialog.Builder(context)
                .setTitle("Remove")
                .setMessage(
                    "Are you sure you want to remove this product from the cart?"
                )
                .setPositiveButton(
                    R.string.yes_label
                ) { _, _ ->
                    acceptOrderPresenter?.rescheduleOrder(
                        orderId!!,
                        event.productId.toString(),
                        "-1"
                    )
                }
                .setNegativeButton(
                    R.string.no_label,
                    null
                )
                .show()
        } else {
            acceptOrderPresenter?.rescheduleOrder(
                orderId!!,
                event.productId.toString(),
                event.currentQuantity.toString()
            )
        }
    }


    /**
     * After a successful accept, this posts ListItemOrder on NYBus and pops this screen. It then
     * opens PaymentMethodsFragment with the order id, the stored order data, the payable amount
     * and the order type, all taken from the last loaded response.
     */
    override fun showOrderAccepted(message: String) {
        NYBus.get().post(ListItemOrder())
        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }
        val paymentMethodsFragment: Fragment = PaymentMethodsFragment()
        val bundle = Bundle()
        bundle.putString("from", "order_details")
        bundle.putString("order_id", orderId)
        bundle.putParcelable("order_details", this.orderDetails.data)
        bundle.putString("payable_amount", payableAmount)
        bundle.putString("order_type", orderType)
        paymentMethodsFragment.arguments = bundle
        addFragment(
            paymentMethodsFragment,
            "paymentmethods"
        )

        // Undoes the setClickableState(true) applied when the accept button was tapped; onError
        // makes the same reset on failure.
        val txtAction = requireView().findViewById<TextView>(R.id.txtAction)
        ViewUtils.setClickableState(txtAction, false)

    }

    /**
     * Hides the fragment's own progressbar overlay as well as whatever the base class does. view?.
     * keeps this from throwing when the view no longer exists.
     */
    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<RelativeLayout>(R.id.progressbar)?.visibility =
            View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_accept_order
    }

    /**
     * Nothing is shown here; reloading the order is the only response to a cancel result.
     */
    override fun showCancelled(message: String) {
        fetchOrderDetails()
    }

    /**
     * Runs only while attached. It stops the spinner started by the cancel tap and dismisses any
     * dialog under "reasonListing" in the activity's fragment manager. It then shows a
     * ReasonListDialog with the order id, action "cancel" and the reasons, and resets the cancel
     * button's clickable state.
     */
    override fun showCancelReasons(list: ArrayList<CancelOrderReasonResponse.Data>) {
        if (isAdded) {
            hideLoading()
            val existing =
                activity?.supportFragmentManager?.findFragmentByTag("reasonListing")
            if (existing != null) {
                (existing as DialogFragment).dismissAllowingStateLoss()
            }

            val reasonListDialog =
                ReasonListDialog()
            val bundle = Bundle()
            bundle.putString("order_id", orderId)
            bundle.putString("action", "cancel")
            bundle.putParcelableArrayList("reason_list", list)
            reasonListDialog.arguments = bundle
            reasonListDialog.setCancelable(true)
            if (fragmentManager != null) {
                reasonListDialog.show(
                    fragmentManager!!,
                    "reasonListing"
                )
            }
            val txtOrderCancel = requireView().findViewById<TextView>(R.id.txtOrderCancel)
            ViewUtils.setClickableState(txtOrderCancel, false)
        }
    }

    /**
     * Reads the order id and creates an empty list, layout manager and adapter for prescriptions
     * (horizontal), medicines, additional charges, instructions and diagnostic tests. Each adapter
     * is bound to its list instance, and showOrderDetails later mutates that instance.
     */
    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).text = "Review & Accept Order"

        orderId = arguments?.getString("order_id")

        mLayoutManagerCartPrescriptions = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        listItemCartPrescriptions = arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewPrescriptions).layoutManager = mLayoutManagerCartPrescriptions
        mAdapterCartPrescriptions = PrescriptionImageAdapter(activity as Context,
            listItemCartPrescriptions, "order_details")
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewPrescriptions).adapter = mAdapterCartPrescriptions

        mLayoutManagerCartMedicine = LinearLayoutManager(activity)
        listItemCartMedicine = arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewMedicine).layoutManager = mLayoutManagerCartMedicine
        mAdapterCartMedicine = CartMedicineAdapter(activity as Context,
            listItemCartMedicine, "acceptOrder")
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewMedicine).adapter = mAdapterCartMedicine

        mLayoutManagerAdditionalCharges = LinearLayoutManager(activity)
        listAdditionalCharges = arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.rv_additional_charges).layoutManager = mLayoutManagerAdditionalCharges
        mAdapterAdditionalCharges = AdditionalChargesAdapter(activity as Context,
            listAdditionalCharges)
        requireView().findViewById<RecyclerView>(R.id.rv_additional_charges).adapter = mAdapterAdditionalCharges

        setupInstructionList()

        // setupInstructionList has just created an empty list, so this always takes the GONE
        // branch here; showOrderDetails decides visibility again once instructions arrive.
        if (listItemOrderInstructions.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_OrderInstruction).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_OrderInstruction).visibility = View.VISIBLE
        }

        mLayoutManagerDiagnosticTests = LinearLayoutManager(activity)
        testList = arrayListOf()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewDiagnostic).layoutManager = mLayoutManagerDiagnosticTests
        // The false flag is passed unchanged to AcceptOrderTestAdapter; context!! requires the
        // fragment to be attached at this point.
        testAdapter = AcceptOrderTestAdapter(context!!,
            testList, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewDiagnostic).adapter = testAdapter
    }

    /**
     * Null until onActivityCreated; every call goes through ?., so calls made before then do
     * nothing.
     */
    private var acceptOrderPresenter:
            AcceptOrderPresenter<AcceptOrderView>? = null

    /**
     * Wires back navigation, the cancel and accept buttons, and the six collapsible section
     * headers. Each header toggles its own arrow image and body view through
     * ViewUtils.toggleArrowVisibility.
     */
    override fun onViewReady() {

        val imgBack = requireView().findViewById<ImageView>(R.id.img_default_back)
        imgBack.setOnClickListener { if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        } }

        val txtOrderCancel = requireView().findViewById<TextView>(R.id.txtOrderCancel)
        // Marks the cancel button with setClickableState(true) and shows the spinner before asking
        // for reasons. showCancelReasons or onError later resets the button and hides the spinner.
        txtOrderCancel.setOnClickListener{
            val txtOrderCancel = requireView().findViewById<TextView>(R.id.txtOrderCancel)
            ViewUtils.setClickableState(txtOrderCancel, true)
            showLoading()
            acceptOrderPresenter?.fetchCancelReasons(orderId!!, "cancel")
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_order_details_header_section).setOnClickListener{
            val rlHeader = requireView().findViewById<RelativeLayout>(R.id.rl_order_details_header_section)
            val imgAccordion = requireView().findViewById<ImageView>(R.id.img_order_details_accordion)
            val rlSection = requireView().findViewById<RelativeLayout>(R.id.rlOrderInfo)
            ViewUtils.toggleArrowVisibility(rlHeader, imgAccordion, rlSection)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_items_added_header_section).setOnClickListener{
            val rlHeader = requireView().findViewById<RelativeLayout>(R.id.rl_items_added_header_section)
            val imgAccordion = requireView().findViewById<ImageView>(R.id.img_items_added_accordion)
            val rlSection = requireView().findViewById<LinearLayout>(R.id.rl_items_added_section)
            ViewUtils.toggleArrowVisibility(rlHeader, imgAccordion, rlSection)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_uploaded_prescriptions_header_section).setOnClickListener{
            val rlHeader = requireView().findViewById<RelativeLayout>(R.id.rl_uploaded_prescriptions_header_section)
            val imgAccordion = requireView().findViewById<ImageView>(R.id.img_uploaded_prescriptions_accordion)
            val rvPrescriptions = requireView().findViewById<RecyclerView>(R.id.mRecyclerViewPrescriptions)
            ViewUtils.toggleArrowVisibility(rlHeader, imgAccordion, rvPrescriptions)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_OrderInstruction).setOnClickListener{
            val rlHeader = requireView().findViewById<RelativeLayout>(R.id.rl_OrderInstruction)
            val imgAccordion = requireView().findViewById<ImageView>(R.id.img_instruction_accordion)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerViewInstructionTrack)
            ViewUtils.toggleArrowVisibility(rlHeader, imgAccordion, recyclerView)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_address_details_header_section).setOnClickListener{
            val rlHeader = requireView().findViewById<RelativeLayout>(R.id.rl_address_details_header_section)
            val imgAccordion = requireView().findViewById<ImageView>(R.id.img_address_details_accordion)
            val rlSection = requireView().findViewById<RelativeLayout>(R.id.rl_address_details_section)
            ViewUtils.toggleArrowVisibility(rlHeader, imgAccordion, rlSection)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_bill_details_header_section).setOnClickListener {
            val rlHeader = requireView().findViewById<RelativeLayout>(R.id.rl_bill_details_header_section)
            val imgAccordion = requireView().findViewById<ImageView>(R.id.img_bill_details_accordion)
            val rlSection = requireView().findViewById<RelativeLayout>(R.id.rl_total_info_section)
            ViewUtils.toggleArrowVisibility(rlHeader, imgAccordion, rlSection)
        }
        // The case-insensitive "product" type takes the accept path. Every other type, diagnostic
        // included, takes the test-centre path.
        requireView().findViewById<TextView>(R.id.txtAction).setOnClickListener {
            val type = orderType.toLowerCase()
            if (type == "product") {
                val txtAction = requireView().findViewById<TextView>(R.id.txtAction)
                ViewUtils.setClickableState(txtAction, true)
                val request =
                    AcceptOrderProductRequest()
                // Both values use !!, so a tap before the first successful load throws instead of
                // sending an incomplete request.
                request.order_id = getOrderId()!!
                request.estimated_delivery = getEstimatedDelivery()!!
                acceptOrderPresenter?.acceptOrder(request)
            } else {
                // Removes any earlier saved selection first, so the screen that follows never
                // reads tests from a previous order.
                FastSave.getInstance().deleteValue("diagnostic_details")
                val listItemDiagnostics = arrayListOf<DiagnosticCenterListRequest>()
                val requestingTests = arrayListOf<ModelDiagnosticTest>()

                // Keeps only tests whose is_deleted is 0. With three tests flagged 0, 1 and 0, two
                // DiagnosticCenterListRequest items and two tests go forward.
                for (test in testList) {
                    if (test.is_deleted == 0) {
                        listItemDiagnostics.add(
                            DiagnosticCenterListRequest(
                                test.id,
                                test.type,
                                test.home_blood_collection
                            )
                        )
                        requestingTests.add(test)
                    }
                }

                // Bundles the kept tests with the order id and origin "order". The patient name
                // and gender go into myFamilyData only when that object is non-null, because of
                // the ?. calls. The bundle is saved under "diagnostic_details" even when no test
                // was kept.
                val dataPair =
                    DiagnosticOrderProcessModel(
                        centerData = null,
                        diagnostics_details = requestingTests,
                        from = "order",
                        order_id = getOrderId()!!
                    )
                dataPair.myFamilyData?.first_name = getPatientName()
                dataPair.myFamilyData?.gender = getPatientGender()
                dataPair.myFamilyData?.last_name = ""
                FastSave.getInstance().saveObject(
                    "diagnostic_details",
                    dataPair
                )
                // Opens centre selection with the kept tests. If every test is marked deleted,
                // only a toast is shown.
                if (requestingTests.size > 0){
                    addFragment(
                        SelectDiagnosticCenterFragment.newInstance(
                            "acceptOrder",
                            listItemDiagnostics
                        ),
                        "diagnosticCenterList"
                    )
                }else{
                    CommonUtils.showToast(context, "Please select at least one to continue")
                }

            }
        }
    }


    /**
     * order_date is parsed below, and a value that does not match CommonUtils.isoDateFormat makes
     * parse throw ParseException out of this method.
     */
    @Throws(ParseException::class)
    override fun showOrderDetails(orderDetails: OrderDetailsResponse) {
        this.orderDetails = orderDetails

        // The earnings banner appears when either healthies or naira earned is above zero, and
        // shows both numbers; when both are zero or less it is hidden.
        if (orderDetails.data.healthies_earned > 0 || orderDetails.data.naira_earned > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_earn_healthies_naira).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_earn_healthies_naira_title).text = orderDetails.data.earn_message

            requireView().findViewById<TextView>(R.id.txtValueNaira).text = orderDetails.data.naira_earned.toString()
            requireView().findViewById<TextView>(R.id.txtValueHealthies).text = orderDetails.data.healthies_earned.toString()
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_earn_healthies_naira).visibility = View.GONE
        }
        // The coupon row depends only on whether coupon.code is a non-empty string; its label
        // comes from coupon.text.
        if (orderDetails.data.coupon.code != "") {
            requireView().findViewById<RelativeLayout>(R.id.rl_applyCoupons).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_discount_tag).text = orderDetails.data.coupon.text
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_applyCoupons).visibility = View.GONE
        }

        // Replaces the id taken from the arguments with the server's value, which every later
        // presenter call then uses.
        this.orderId = orderDetails.data.order_id.toString()
        this.orderType = orderDetails.data.order_type
        this.payableAmount = orderDetails.data.payable_amount

        requireView().findViewById<TextView>(R.id.txt_orderno).text = orderId
        this.patientName = orderDetails.data.patient_name
        this.patientGender = orderDetails.data.patient_gender
        requireView().findViewById<TextView>(R.id.txt_username).text = patientName

        requireView().findViewById<TextView>(R.id.txt_subtotal).text = CommonUtils.formatCurrency(
            resources,
            orderDetails.data.sub_total.toString(),
            true
        )
        requireView().findViewById<TextView>(R.id.txt_discount).text = "- " + CommonUtils.formatCurrency(
            resources,
            orderDetails.data.discounted_amount.toString(),
            true
        )

        requireView().findViewById<TextView>(R.id.txt_discount_label).text = orderDetails.data.discount_percentage

        // The delivery row is made visible here whatever the type; the product/other branch below
        // sets it again. Its text changes only for a non-empty value, so a null or empty date
        // leaves the previous text in place.
        this.estimatedDelivery = orderDetails.data.estimated_delivery
        requireView().findViewById<RelativeLayout>(R.id.rlDeliveryDate).visibility = View.VISIBLE
        if (this.estimatedDelivery?.isNotEmpty() == true) {
            requireView().findViewById<TextView>(R.id.txt_delivery_date).text = this.estimatedDelivery
        }

        // The test is a string comparison, so only the exact text "0.00" hides the discount; "0"
        // or "0.0" would still show "- " plus the formatted amount.
        if(orderDetails.data.discounted_amount != "0.00"){
            requireView().findViewById<TextView>(R.id.txt_discount).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_discount_label).visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.txt_discount).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_discount_label).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.txt_total).text = CommonUtils.formatCurrency(
            resources,
            orderDetails.data.payable_amount.toString(),
            true
        )

        // The order time is read as UTC and written in the device's default zone as day, short
        // month and year, so a time close to midnight UTC can show as a different calendar day.
        val inFormat =
            SimpleDateFormat(CommonUtils.isoDateFormat, Locale.ENGLISH)
        val outFormat =
            SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        inFormat.timeZone =
            TimeZone.getTimeZone("UTC")
        val orderDate = inFormat.parse(orderDetails.data.order_date)
        val orderDateStr = outFormat.format(orderDate)

        requireView().findViewById<TextView>(R.id.txt_date).text = orderDateStr.toString()

        // str becomes the address body and strDob the name line above it. For type "address", the
        // parts are joined with ", " and the mobile goes on a new line: address_1 "A", landmark
        // "C" and zone "D" give "A, C, D". If address_1 is empty, the text starts with ", ".
        var str = ""
        var strDob = ""
        if(orderDetails.data.selected_address.address_type == "address" ) {

            if (!orderDetails.data.selected_address.address_1.isNullOrEmpty()) {
                str =
                    str + orderDetails.data.selected_address.address_1
            }
            if (orderDetails.data.selected_address.address_2 != null && orderDetails.data.selected_address.address_2!!.isNotEmpty()) {
                str =
                    str + ", " + orderDetails.data.selected_address.address_2
            }
            if (orderDetails.data.selected_address.landmark != null && orderDetails.data.selected_address.landmark!!.isNotEmpty()) {
                str =
                    str + ", " + orderDetails.data.selected_address.landmark
            }
            if (!orderDetails.data.selected_address.zone.title.isNullOrEmpty()) {
                str =
                    str + ", " + orderDetails.data.selected_address.zone.title
            }
            if (orderDetails.data.selected_address.mobile != null && orderDetails.data.selected_address.mobile!!.isNotEmpty()) {
                str =
                    str + "\n" + orderDetails.data.selected_address.mobile
            }

            if (!orderDetails.data.selected_address.first_name.isNullOrEmpty()) {
                strDob =
                    strDob + orderDetails.data.selected_address.first_name
            }
            if (!orderDetails.data.selected_address.last_name.isNullOrEmpty()) {
                strDob =
                    strDob + " " + orderDetails.data.selected_address.last_name
            }
        }else{
            // For any other address type, address_1 and address_2 are each followed by a space and
            // the city comes last, so "A", "B" and "E" give "A B E". The name comes from the
            // logged-in user's userData instead of the address.
            if (!orderDetails.data.selected_address.address_1.isNullOrEmpty()) {
                str  = str + orderDetails.data.selected_address.address_1 + " "
            }
            if (!orderDetails.data.selected_address.address_2.isNullOrEmpty()) {
                str  = str + orderDetails.data.selected_address.address_2 + " "
            }
            if (!orderDetails.data.selected_address.city_name.isNullOrEmpty()) {
                str  = str + orderDetails.data.selected_address.city_name
            }

            if(userData?.first_name != null){
                if(userData?.first_name != ""){
                    strDob =
                        strDob + userData?.first_name
                }
            }
            if(userData?.last_name != null){
                if(userData?.last_name != ""){
                    strDob =
                        strDob + " " + userData?.last_name
                }
            }
        }

        requireView().findViewById<TextView>(R.id.txtSelectedAddressTitle).text = strDob
        // capitalize upper-cases only the first letter, so "address" is shown as "Address".
        requireView().findViewById<TextView>(R.id.txtSelectedAddressType).text = orderDetails.data.selected_address.address_type.capitalize()
        requireView().findViewById<TextView>(R.id.txtSelectedAddressSubtext).text = str

        // Sets the order note text and the wallet row by type. The note's visibility set here is
        // overridden later by prescription_required, and rl_address is set again in the
        // product/other branch.
        when (orderDetails.data.order_type.toLowerCase()) {
            "diagnostic" -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_order_note).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_order_note).text = getString(R.string.diagnostic_order_note)
                // The wallet row appears only for diagnostic orders, and only when healthies_used
                // is non-zero.
                if (orderDetails.data.healthies_used == 0){
                    requireView().findViewById<RelativeLayout>(R.id.rl_wallet_balance).visibility = View.GONE
                }else{
                    requireView().findViewById<RelativeLayout>(R.id.rl_wallet_balance).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_wallet_balance).text = CommonUtils.formatNumber(orderDetails.data.healthies_used)
                }
            }
            else -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_order_note).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_order_note).text = getString(R.string.product_order_note)
            }
        }
        // Each prescription becomes a ModelPrescriptionImage with only its image value filled; the
        // other constructor arguments are the fixed "" and 0.
        listItemCartPrescriptions.clear()
        for (i in 0 until orderDetails.data.prescription.size) {
            listItemCartPrescriptions.add(
                ModelPrescriptionImage(
                    "",
                    orderDetails.data.prescription[i].prescription,
                    "",
                    0
                )
            )
        }
        mAdapterCartPrescriptions.notifyDataSetChanged()

        // Products and tests are copied into the lists the adapters already hold, and each adapter
        // is then told to redraw.
        listItemCartMedicine.clear()
        listItemCartMedicine.addAll(orderDetails.data.products)
        mAdapterCartMedicine.notifyDataSetChanged()

        testList.clear()
        testList.addAll(orderDetails.data.diagnostics)
        testAdapter.notifyDataSetChanged()

        if (listItemCartPrescriptions.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_uploaded_prescriptions).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_uploaded_prescriptions).visibility = View.GONE
        }

        // handle accordion state
        if (orderType.toLowerCase() == "product") {
            requireView().findViewById<RecyclerView>(R.id.mRecyclerViewMedicine).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.mRecyclerViewDiagnostic).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_bill_details_section).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlDeliveryDate).visibility = View.VISIBLE
            val rlHeader = requireView().findViewById<RelativeLayout>(R.id.rl_bill_details_header_section)
            val imgAccordion = requireView().findViewById<ImageView>(R.id.img_bill_details_accordion)
            val rlSection = requireView().findViewById<RelativeLayout>(R.id.rl_total_info_section)
            ViewUtils.toggleArrowVisibility(rlHeader, imgAccordion, rlSection)
            ViewUtils.setVisible(requireView().findViewById<RelativeLayout>(R.id.rl_total_info_section), true)
        } else {
            requireView().findViewById<RecyclerView>(R.id.mRecyclerViewMedicine).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.mRecyclerViewDiagnostic).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_bill_details_section).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_address).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlDeliveryDate).visibility = View.GONE
            val rlItemsAddedHeader = requireView().findViewById<RelativeLayout>(R.id.rl_items_added_header_section)
            val imgItemsAddedAccordion = requireView().findViewById<ImageView>(R.id.img_items_added_accordion)
            val rlItemsAddedSection = requireView().findViewById<LinearLayout>(R.id.rl_items_added_section)
            ViewUtils.toggleArrowVisibility(rlItemsAddedHeader, imgItemsAddedAccordion, rlItemsAddedSection)
            ViewUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.rl_items_added_section), true)

        }

        // Both counts write to the same label, and the product count is written last. Two tests
        // and one product therefore show "(1 Item)", while two tests alone show "(2 Items)".
        val listDiagnosticCount = testList.size
        val listProductCount = listItemCartMedicine.size

        if (listDiagnosticCount > 0 || listProductCount > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_items_added).visibility = View.VISIBLE
            if (listDiagnosticCount > 0) {
                requireView().findViewById<TextView>(R.id.txt_itemsadded_count).text = "(" + listDiagnosticCount + (if (listDiagnosticCount == 1) " Item)" else " Items)")
            }
            if (listProductCount > 0) {
                requireView().findViewById<TextView>(R.id.txt_itemsadded_count).text = "(" + listProductCount + (if (listProductCount == 1) " Item)" else " Items)")
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_items_added).visibility = View.GONE
        }

        // The order note is shown only when prescription_required is exactly "1". Otherwise the
        // note and both separators hr1 and hr2 are hidden, and nothing here shows the separators
        // again.
        if (orderDetails.data.prescription_required == "1") {
            requireView().findViewById<TextView>(R.id.txt_order_note).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.txt_order_note).visibility = View.GONE
            requireView().findViewById<View>(R.id.hr1).visibility = View.GONE
            requireView().findViewById<View>(R.id.hr2).visibility = View.GONE
        }

        // The cancel and accept buttons are made visible on every successful load.
        requireView().findViewById<TextView>(R.id.txtOrderCancel).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtAction).visibility = View.VISIBLE

        // Instructions are refilled in place, and their section is hidden again when the order has
        // none.
        listItemOrderInstructions.clear()
        listItemOrderInstructions.addAll(orderDetails.data.instruction)
        mAdapterOrderInstructions.notifyDataSetChanged()

        if(listItemOrderInstructions.size == 0){
            requireView().findViewById<RelativeLayout>(R.id.rl_OrderInstruction).visibility = View.GONE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_OrderInstruction).visibility = View.VISIBLE
        }

        // Each message section is shown only when its server text is non-empty.
        var shippingChargeMessage = orderDetails.data.shipping_charge_message
        if(shippingChargeMessage.isNotEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.rl_shipping_details_section).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_shipping_charge_message).text = shippingChargeMessage
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_shipping_details_section).visibility = View.GONE
        }

        var estimatedDeliveryMessage = orderDetails.data.estimated_delivery_message
        if(estimatedDeliveryMessage.isNotEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.rl_delivery_details_section).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_estimated_delivery_message).text = estimatedDeliveryMessage
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_delivery_details_section).visibility = View.GONE
        }

        // Additional charges are refilled in place, and their list is hidden when the order has
        // none.
        listAdditionalCharges.clear()
        listAdditionalCharges.addAll(orderDetails.data.additional_charges)
        mAdapterAdditionalCharges.notifyDataSetChanged()

        if(listAdditionalCharges.size > 0){
            requireView().findViewById<RecyclerView>(R.id.rv_additional_charges).visibility = View.VISIBLE
        }else{
            requireView().findViewById<RecyclerView>(R.id.rv_additional_charges).visibility = View.GONE
        }

        // The main body is made visible last, after every field and list has been filled.
        ViewUtils.setVisible(requireView().findViewById<LinearLayout>(R.id.ll_root_body), true)
    }


    /**
     * Shows the fragment's own progressbar overlay along with whatever the base class does;
     * hideLoading reverses it.
     */
    override fun showLoading() {
        super.showLoading()
        view?.findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    /**
     * After an order status update succeeds, this posts ListItemOrder on NYBus, shows a success
     * dialog with the server message and pops this screen.
     */
    override fun showOrderStatusUpdated(message: String) {
        NYBus.get().post(ListItemOrder())
        showMessageDialog(
            secondDialogType,
            "Success",
            message,
            null
        )
        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Only a toast is shown on success, with no reload. A failure reloads so the test list shows
     * the server's state again.
     */
    override fun showTestUpdated(message: String) {
        CommonUtils.showToast(context, message)
    }

    override fun showTestUpdateFailed(message: String) {
        CommonUtils.showToast(context, message)
        fetchOrderDetails()
    }

    /**
     * Read by the accept handler; null until an order has loaded.
     */
    fun getEstimatedDelivery(): String? {
        return estimatedDelivery
    }

    fun getOrderId(): String? {
        return orderId
    }

    fun getPatientGender(): String {
        return patientGender
    }

    fun getPatientName(): String {
        return patientName
    }

    /**
     * While attached, shows the error and resets both action buttons, undoing the
     * setClickableState(true) applied when each was tapped.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (isAdded) {
            CommonUtils.showErrorDialog(
                activity,
                getString(R.string.error_title),
                msg
            )
            ViewUtils.setClickableState(
                requireView().findViewById<TextView>(R.id.txtOrderCancel),
                false
            )
            ViewUtils.setClickableState(
                requireView().findViewById<TextView>(R.id.txtAction),
                false
            )
        }
    }

    /**
     * Creates the presenter, attaches this view, then makes the first request. fetchOrderDetails
     * dereferences orderId with !!, so initViews must already have read the "order_id" argument.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        acceptOrderPresenter =
            AcceptOrderPresenter()
        acceptOrderPresenter!!.attachView(this)
        fetchOrderDetails()
    }

    //Cart related parameter
    lateinit var mLayoutManagerCartMedicine: RecyclerView.LayoutManager
    lateinit var listItemCartMedicine: ArrayList<ModelProduct>
    lateinit var mAdapterCartMedicine: RecyclerView.Adapter<*>

    lateinit var mLayoutManagerCartPrescriptions: RecyclerView.LayoutManager
    lateinit var listItemCartPrescriptions: ArrayList<ModelPrescriptionImage>
    lateinit var mAdapterCartPrescriptions: RecyclerView.Adapter<*>

    lateinit var mLayoutManagerDiagnosticTests: RecyclerView.LayoutManager
    /**
     * Starts as an empty list, but initViews replaces it with the list instance given to
     * testAdapter, and every later update mutates that instance.
     */
    private var testList: ArrayList<ModelDiagnosticTest> = arrayListOf()
    lateinit var testAdapter: AcceptOrderTestAdapter

    /**
     * Forwards the order id, reason id and comment carried by the event to updateOrderStatus;
     * nothing happens if the presenter is not yet created.
     */
    @Subscribe
    fun onEvent(event: CancelOrderRequest2) {
        val cancelPresenter = acceptOrderPresenter
        cancelPresenter?.updateOrderStatus(event.orderId, event.reasonId, event.comment)
    }

    /**
     * Removes the product by sending quantity "-1", with no confirmation dialog, unlike the
     * zero-quantity path in onQuantityChanged.
     */
    @Subscribe
    fun onEvent(event: ProductWrapper) {
        acceptOrderPresenter?.rescheduleOrder(
            orderId!!,
            event.product.product_id.toString(),
            "-1"
        )
    }


    /**
     * Sends the product's current cart_quantity as the new quantity for this order.
     */
    @Subscribe
    fun onEvent(event: ProductWrapper2) {
        acceptOrderPresenter?.rescheduleOrder(
            orderId!!,
            event.product.product_id.toString(),
            event.product.cart_quantity.toString())
    }

    /**
     * Asks for confirmation before flipping a test's removal flag. A test with is_deleted 1 is
     * sent with is_removed "0" (add back); any other value sends "1" (remove). orderId.toString()
     * gives the text "null" instead of throwing when orderId is null.
     */
    @Subscribe
    fun onEvent(event: DiagnosticTestHolder) {
        val test = event.diagnosticTest
        val isDeleted = test.is_deleted
        val title = getString(R.string.confirmation_title)
        val message: String
        val request =
            UpdateOrderTestRequest()
        request.order_id = orderId.toString()
        request.lims_test_id = test.id.toString()
        if (isDeleted == 1) {
            request.is_removed = "0"
            message = "Do you wish to add back this test?"
        } else {
            request.is_removed = "1"
            message = "Do you want to remove this test?"
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(
                R.string.yes_label
            ) { _, _ ->
                acceptOrderPresenter?.updateOrderTest(request)
            }
            .setNegativeButton(
                R.string.no_label,
                null
            )
            .show()
    }

    /**
     * Opens the detail screen for the tapped test under the "diagnosticTestDetails" tag.
     */
    @Subscribe
    fun onEvent(event: DiagnosticTestWrapper) {
        addFragment(
            DiagnosticTestDetailsFragment.getInstance(
                event.diagnosticTest
            ),
            "diagnosticTestDetails"
        )
    }

    /**
     * Dismisses any "productQuantity" dialog already open in the same fragment manager, then opens
     * a new one seeded with the product's id, cart quantity and maximum quantity.
     * item.id!!.toInt() throws if the id is null or not numeric. This fragment is both the
     * dialog's callback and its target fragment.
     */
    @Subscribe
    fun onOpenProductQuantityDialogEvent(event: ProductHolder) {
        val item = event.product
        val existing =
            fragmentManager?.findFragmentByTag("productQuantity")
        if (existing != null) {
            (existing as DialogFragment).dismissAllowingStateLoss()
        }
        val cartQuantity = item.cart_quantity
        val productId = item.id!!.toInt()
        val maxQuantity = item.max_cart_quantity
        val productQuantityModel =
            ProductQuantityModel(productId, cartQuantity, maxQuantity)
        val productQuantityDialog =
            ProductQuantityDialog(this)
        productQuantityDialog.setTargetFragment(this, 0)
        val bundle = Bundle()
        bundle.putParcelable("data", productQuantityModel)
        productQuantityDialog.arguments = bundle
        productQuantityDialog.setCancelable(true)
        if (fragmentManager != null) {
            productQuantityDialog.show(
                fragmentManager!!,
                "productQuantity"
            )
        }
    }

    /**
     * Puts the order id into the "order_id" argument that initViews reads, and that argument is
     * where orderId comes from before the first load.
     */
    companion object {
        fun newInstance(orderId: String?): AcceptOrderFragment {
            val fragment =
                AcceptOrderFragment()
            val bundle = Bundle()
            bundle.putString("order_id", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }


}
