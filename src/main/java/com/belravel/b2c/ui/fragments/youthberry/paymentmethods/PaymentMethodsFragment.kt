/*
 * Runs the payment step of checkout in one of three modes, chosen by the "from" argument: paying
 * for a new product order, a new diagnostic order, or an existing order. onActivityCreated reads
 * that mode and fills the amount summary and the payment-method list. The submit button calls
 * submitOrder, which builds the request for that mode and passes it to PaymentMethodsPresenter.
 * The presenter answers through showOrderCreated or showPaymentInitiated, which either finish at
 * once (cash or nothing to pay) or open the Rave payment screen. The payment result comes back
 * through onActivityResult or a ModelEventRave event and is reported with updatePaymentStatus,
 * whose callbacks end in handleOrderSuccess. The mode, selectedPaymentMethod, orderId,
 * transactionId and finalTotalZero are the state these steps share.
 */
package com.belravel.b2c.ui.fragments.youthberry.paymentmethods

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flutterwave.raveandroid.RaveConstants
import com.flutterwave.raveandroid.RavePayActivity
import com.flutterwave.raveandroid.RavePayManager
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnostic.OrderSummaryDetails
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.other.CommonDialogData
import com.belravel.b2c.data.network.models.other.other.ListItemOrder
import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.other.paymentmethods.ModelEventRave
import com.belravel.b2c.data.network.models.requests.CreateOrderRequest
import com.belravel.b2c.data.network.models.requests.IntiatePaymentRequest
import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.CreateOrderVisitRequest
import com.belravel.b2c.data.network.models.responses.CreateOrderResponse
import com.belravel.b2c.data.network.models.responses.IntiatePaymentResponse
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse
import com.belravel.b2c.ui.fragments.acceptOrder.adapters.AdditionalChargesAdapter
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.mindorks.nybus.thread.NYThread
import app.core.shared.events.OrderPlacedEvent
import app.base.fragment.BaseFragment
import app.mvp.CartPresenter
import app.mvp.CartView
import app.cart.adapter.PaymentMethodAdapter
import org.json.JSONObject
import java.util.Locale

/**
 * Acts as the view for two presenters, PaymentMethodsPresenter and CartPresenter, and both are
 * attached in onActivityCreated. The lateinit views and lists created in initViews must exist
 * before onActivityCreated and the presenter callbacks touch them.
 */
class PaymentMethodsFragment : BaseFragment(), PaymentMethodsView, CartView {

    /**
     * Created and shown in initViews, so the screen starts in a loading state. Each setup branch
     * or a hideLoading call has to dismiss it, and showLoading and hideLoading reuse the same
     * instance.
     */
    private lateinit var progressDialog: ProgressDialog
    private var layoutManager: LinearLayoutManager? = null
    private var paymentMethodsAdapter: PaymentMethodAdapter? = null
    /**
     * The same list instance is handed to PaymentMethodAdapter, so it is only cleared and refilled
     * in place, never replaced. Each entry's isSelected flag is rewritten by selectPaymentMethod.
     */
    lateinit var listPaymentMethods: ArrayList<ModelPaymentMethod>
    private lateinit var layoutManagerAdditionalCharges: RecyclerView.LayoutManager
    /**
     * Filled only in the order_details mode, from the order's additional_charges.
     */
    private lateinit var listAdditionalCharges: ArrayList<OrderDetailsResponse.Data.AdditionalCharges>
    private lateinit var additionalChargesAdapter: AdditionalChargesAdapter
    /**
     * Null until a method is picked through selectPaymentMethod, or until the ordersummary
     * arguments carry one flagged isSelected == 1. The submit button and the order callbacks read
     * it to decide between cash and online payment.
     */
    private var selectedPaymentMethod: ModelPaymentMethod? = null
    private var orderSummaryDetails: OrderSummaryDetails? = null
    private var presenter: PaymentMethodsPresenter<PaymentMethodsView>? = null
    /**
     * Becomes true when the summary's netPayable is zero or less. The submit button then proceeds
     * without a selected method, and the diagnostic order is sent as cash with payment id 1.
     */
    private var finalTotalZero: Boolean = false
    /**
     * Taken from the "order_id" argument in the order_details mode and from the create-order
     * response otherwise. It stays empty for a new diagnostic order while the method list is
     * loaded.
     */
    private var orderId: String = ""
    /**
     * Lowercased from the "order_type" argument. Only the value "product" makes showOrderCreated
     * start payment as a separate call and adds a referral message to the success dialog.
     */
    private var orderType: String = "product"
    private var orderPresenter: CartPresenter<CartView>? = null
    private var addressId: String = ""
    /**
     * Set from the initiate-payment or create-order response. It is the fallback transaction
     * reference when the Rave response has no tx_ref or txRef of its own.
     */
    private var transactionId: String = ""
    private var payableAmount: String = ""
    private var estimatedDelivery: String = ""
    /**
     * One of "ordersummary", "diagnosticSummary" or "order_details"; any other value matches no
     * branch, in setup or on submit. A missing "from" argument becomes the text "null" through
     * toString on a null String.
     */
    private var fromScreen: String = ""


    override fun getLayoutId(): Int {
        return R.layout.fragment_payment_methods
    }

    override fun initViews() {

        requireView().findViewById<TextView>(R.id.txt_default_title).text = "Complete Payment"


        // ProgressDialog.show creates and displays the dialog in one call, which is why each later
        // setup path has to dismiss it.
        progressDialog = ProgressDialog.show(activity, "", "Please Wait...")

        // Created before the adapter, so the adapter and the fragment share this one list.
        listPaymentMethods = ArrayList()

        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rcLockers).layoutManager = layoutManager
        paymentMethodsAdapter =
            PaymentMethodAdapter(activity as Context, listPaymentMethods, this)
        requireView().findViewById<RecyclerView>(R.id.rcLockers).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcLockers).adapter = paymentMethodsAdapter

        // The charges list gets its own layout manager, because a LayoutManager cannot be shared
        // between two RecyclerViews.
        layoutManagerAdditionalCharges = LinearLayoutManager(activity)
        listAdditionalCharges = ArrayList()
        requireView()
            .findViewById<RecyclerView>(R.id.rv_additional_charges).layoutManager =
            layoutManagerAdditionalCharges
        additionalChargesAdapter =
            AdditionalChargesAdapter(activity as Context, listAdditionalCharges)
        requireView().findViewById<RecyclerView>(R.id.rv_additional_charges).adapter =
            additionalChargesAdapter
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            if (fragmentManager != null) fragmentManager?.popBackStack()
        }

        // Submitting needs either a zero total or a chosen method. For example, a net payable of 0
        // with nothing selected still submits, while 500 with nothing selected shows the message
        // dialog instead.
        requireView().findViewById<TextView>(R.id.txt_submit).setOnClickListener {
            if (finalTotalZero || getSelectedPaymentMethod() != null) {
                submitOrder()
            } else {
                showMessageDialog(
                    firstDialogType,
                    "Message",
                    "Select payment method and continue",
                    null
                )
            }
        }
    }

    /**
     * Builds the request for the current mode and hands it to the presenter. The presenter's
     * callback (showOrderCreated or showPaymentInitiated) continues the flow, so nothing here
     * talks to the payment screen directly.
     */
    private fun submitOrder() {
        when (fromScreen) {
            "ordersummary" -> {

                // Product checkout: the address and estimated delivery come from the arguments
                // read in onActivityCreated. The method fields are left unset when no method is
                // selected.
                val request = CreateOrderRequest()
                request.order_type = "product"
                request.address_id = addressId
                request.estimated_delivery = estimatedDelivery
                getSelectedPaymentMethod()?.let {
                    request.payment_method = it.name
                    request.payment_method_id = it.id
                }
                presenter?.createOrderAndPay(request)
            }
            "diagnosticSummary" -> {
                // Diagnostic booking data is read from FastSave under "diagnostic_details" and is
                // deleted again in handleOrderSuccess. The result is used without a null check, so
                // the key must have been saved before this point.
                val details = FastSave.getInstance().getObject(
                    "diagnostic_details", DiagnosticOrderProcessModel::class.java
                )
                val userId = FastSave.getInstance().getObject(
                    "user_data",
                    OnVerifyOTPresponse.Data.Userdata::class.java
                )
                val selfFamilyMemberData = details.myFamilyData
                // The booking counts as being for the user themself when the relation is "self" in
                // any case, or is empty. For example, "Self" gives true and "spouse" gives false.
                // No family data, or a null relation, gives false.
                val isSelfFamilyMember =
                    selfFamilyMemberData?.relation?.let {
                        it.equals(
                            "self",
                            ignoreCase = true
                        ) || it.isEmpty()
                    }
                        ?: false

                // Stays an empty list when no center was chosen.
                var selectedTestList: ArrayList<ModelDiagnosticTest> = ArrayList()
                val centerData = details.centerData
                centerData?.let {
                    selectedTestList = it.test_list
                }

                val request = CreateOrderRequest()
                request.order_type = "diagnostic"
                // Becomes an empty string when there is no address, because of the elvis operator
                // inside the template.
                request.address_id = "${details.addressData?.id ?: ""}"


                // A zero total is always sent as cash with id 1. Otherwise the submit handler has
                // already made sure a method is selected, so the else branch can read it.
                val paymentId: Int
                val paymentMethod: String?
                if (finalTotalZero) {
                    paymentId = 1
                    paymentMethod = "cash"
                } else {
                    paymentId = getSelectedPaymentMethod()?.id ?: throw NullPointerException()
                    paymentMethod = getSelectedPaymentMethod()!!.name
                }
                request.payment_method_id = paymentId
                request.payment_method = paymentMethod

                // The center id and the outside-lab amount are copied only when a center exists.
                centerData?.let {
                    request.lims_center_id = it.center_id.toString()
                    request.total_outside_lab_amount = it.total_outside_lab_amount
                }
                // Without home collection the order needs the center's name and address
                if (centerData == null || centerData.is_home_blood_collection != 1) {
                    // With centerData null this branch is also entered, and the throw stops the
                    // order before any request is sent.
                    request.center = centerData?.center ?: throw NullPointerException()
                    request.center_address = centerData!!.center_address
                }
                // For the user themself, user_id is the logged-in user's id from "user_data"; for
                // anyone else it is the family member's id.
                request.is_self = if (isSelfFamilyMember) "1" else "0"
                val userId2 =
                    if (isSelfFamilyMember) "${userId.id}" else "${selfFamilyMemberData?.id}"
                request.user_id = userId2
                request.time_slot = details.time_slot
                request.booking_date = details.booking_date
                request.diagnostics_details = selectedTestList
                // coupon_id is set unless a coupon with id 0 is selected. With no coupon at all,
                // the template turns the null id into the text "null".
                if (details.selectedCoupon == null || details.selectedCoupon?.id != 0)
                    request.coupon_id = "${details.selectedCoupon?.id}"
                DebugLog.log("Order - $request")

                // When details.from is anything but "main", a visit is added to the existing order
                // details.order_id, reusing fields already set on request. Otherwise a new order
                // is created from request. The visit request carries the payment id as text and no
                // payment-method name.
                fun handleOrder() {
                    if (details.from != "main") {
                        val createOrderVisitRequest =
                            CreateOrderVisitRequest()
                        createOrderVisitRequest.order_id = details.order_id
                        createOrderVisitRequest.lims_center_id = request.lims_center_id
                        createOrderVisitRequest.total_outside_lab_amount =
                            request.total_outside_lab_amount
                        centerData?.let {
                            // Mirrors the rule above: the center name and address are sent only
                            // for a center without home blood collection.
                            if (it.is_home_blood_collection != 1) {
                                createOrderVisitRequest.center = request.center
                                createOrderVisitRequest.center_address = request.center_address
                            }
                        }
                        createOrderVisitRequest.time_slot = request.time_slot
                        createOrderVisitRequest.booking_date = request.booking_date
                        createOrderVisitRequest.address_id = request.address_id
                        createOrderVisitRequest.payment_method_id = "${request.payment_method_id}"
                        createOrderVisitRequest.diagnostics_details = request.diagnostics_details
                        if (details.selectedCoupon == null || details.selectedCoupon?.id != 0)
                            createOrderVisitRequest.coupon_id =
                                "${details.selectedCoupon?.id}"
                        presenter?.createVisitOrder(createOrderVisitRequest)
                    } else {
                        presenter?.createOrder(request)
                    }
                }

                handleOrder()

            }
            "order_details" -> {
                // Existing order: asks the server to start payment for orderId. The answer comes
                // back through showPaymentInitiated.
                val request = IntiatePaymentRequest()
                request.order_id = orderId
                getSelectedPaymentMethod()?.let {
                    request.payment_method = it.name
                    request.payment_method_id = "${it.id}"
                }
                presenter?.initiatePayment(request)
            }
        }
    }

    /**
     * Attaches both presenters, then sets up the screen according to the "from" argument.
     * getInstance always puts "from" and "order_type", so the arguments exist when the fragment
     * comes from the factory; the !! throws if they are missing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter = PaymentMethodsPresenter()
        presenter?.attachView(this)
        orderPresenter = CartPresenter()
        orderPresenter?.attachView(this)
        val arguments = arguments
        if (arguments?.containsKey("order_type")!!) {
            orderType = getArguments()?.getString("order_type")!!.lowercase(Locale.getDefault())
        }
        fromScreen = arguments?.getString("from").toString()

        when (fromScreen) {
            "ordersummary" -> {
                // The method list arrives in the arguments, so nothing is loaded and the progress
                // dialog is closed at once.
                progressDialog.dismiss()
                bindOrderSummary()
                listPaymentMethods.clear()
                // getInstance does not put "paymentMethods", so the caller must add it to the
                // arguments before this runs. The first entry flagged isSelected == 1 becomes the
                // preselected method.
                val list =
                    arguments?.getSerializable("paymentMethods") as ArrayList<ModelPaymentMethod>
                for (element in list) {
                    if (element.isSelected != null && element.isSelected == 1) {
                        selectedPaymentMethod = element
                        break
                    }
                }
                listPaymentMethods.addAll(list)
                paymentMethodsAdapter?.notifyDataSetChanged()
                // Missing keys become the text "null" through toString.
                addressId = arguments?.getString("address_id").toString()
                estimatedDelivery = arguments?.getString("estimated_delivery").toString()
                payableAmount = arguments?.getString("payable_amount").toString()
                requireView().findViewById<TextView>(R.id.txt_payable_amount).text =
                    CommonUtils.formatCurrency(resources, payableAmount, true)
            }
            "order_details" -> {
                // The breakdown block is shown only when the order details parcel is present;
                // otherwise only the payable total is filled.
                val orderDetailsData: OrderDetailsResponse.Data? =
                    arguments?.getParcelable("order_details")
                val totalAmount = orderDetailsData?.payable_amount
                orderDetailsData?.let {
                    requireView().findViewById<RelativeLayout>(R.id.rl_amount_bifurcation)
                        .visibility = View.VISIBLE
                    val subTotal = orderDetailsData.sub_total
                    val discountAmount = orderDetailsData.discounted_amount
                    val healthiesAmount = orderDetailsData.healthies_used
                    val additionalCharges = orderDetailsData.additional_charges

                    // The charges list is shown only when the order has at least one additional
                    // charge.
                    if (additionalCharges.size > 0) {
                        listAdditionalCharges.clear()
                        listAdditionalCharges.addAll(additionalCharges)
                        additionalChargesAdapter.notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.rv_additional_charges)
                            .visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rv_additional_charges)
                            .visibility = View.GONE
                    }


                    // The discount row shows for any nonzero discount, and the wallet row only
                    // when the wallet amount used is above zero. For example, a discount of 0
                    // hides the row.
                    requireView().findViewById<RelativeLayout>(R.id.rl_discount).visibility =
                        if (discountAmount.toFloat() != 0.0f) View.VISIBLE else View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_wallet_balance).visibility =
                        if (healthiesAmount > 0) View.VISIBLE else View.GONE
                    // This value is replaced a few lines below by the "payable_amount" argument.
                    payableAmount = totalAmount ?: throw NullPointerException()

                    requireView().findViewById<TextView>(R.id.txt_subtotal).text = CommonUtils
                        .formatCurrency(resources, subTotal, true)

                    requireView().findViewById<TextView>(R.id.txt_discount_label).text =
                        orderDetailsData.discount_percentage

                    requireView().findViewById<TextView>(R.id.txt_discount).text = CommonUtils
                        .formatCurrency(resources, discountAmount, true)

                    requireView().findViewById<TextView>(R.id.txt_wallet_balance).text = CommonUtils
                        .formatNumber(healthiesAmount)
                } ?: run {
                    requireView().findViewById<RelativeLayout>(R.id.rl_amount_bifurcation)
                        .visibility = View.GONE
                }
                // Runs even without order details, so a missing total is still passed to
                // formatCurrency.
                requireView().findViewById<TextView>(R.id.txt_payable_amount).text =
                    CommonUtils.formatCurrency(resources, totalAmount, true)
                orderId = arguments?.getString("order_id").toString()
                payableAmount = arguments?.getString("payable_amount").toString()
                // The loaded methods arrive through showPaymentMethods.
                presenter?.loadPaymentMethods(orderId)
            }
            "diagnosticSummary" -> {
                // Each charge row follows three cases. A null amount leaves the row as the layout
                // defines it, 0 hides the row, and any other value fills in the formatted amount
                // and shows it. For example, homeCharges 0.0 hides rl_home_charges, and 50.0 shows
                // it with the formatted 50.
                orderSummaryDetails = arguments?.getParcelable("order_summary_details")
                requireView().findViewById<TextView>(R.id.txt_subtotal).text = CommonUtils
                    .formatCurrency(
                        resources,
                        orderSummaryDetails?.subTotal.toString(),
                        true
                    )
                orderSummaryDetails?.let { data ->
                    if (orderSummaryDetails?.homeCharges == null) {
                    } else if (orderSummaryDetails?.homeCharges == 0.0f) {
                        ViewUtils.setVisible(
                            requireView().findViewById(R.id.rl_home_charges),
                            false
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.txt_home_charges).text = CommonUtils
                            .formatCurrency(
                                resources,
                                orderSummaryDetails?.homeCharges.toString(),
                                true
                            )
                        ViewUtils.setVisible(requireView().findViewById(R.id.rl_home_charges), true)
                    }
                    if (orderSummaryDetails?.otherCharges == null) {
                    } else if (orderSummaryDetails?.otherCharges == 0.0f) {
                        ViewUtils.setVisible(
                            requireView().findViewById(R.id.rl_other_charges),
                            false
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.txt_other_charges).text = CommonUtils
                            .formatCurrency(
                                resources,
                                orderSummaryDetails?.otherCharges.toString(),
                                true
                            )

                        ViewUtils.setVisible(requireView().findViewById(R.id.rl_other_charges), true)
                    }
                    // The discount is shown with a leading "- " only when it is above zero.
                    if (orderSummaryDetails?.discount == null) {
                    } else if (orderSummaryDetails?.discount!! > 0f) {
                        requireView().findViewById<TextView>(R.id.txt_discount_label).text =
                            orderSummaryDetails?.discountLabel
                        requireView().findViewById<TextView>(R.id.txt_discount).text =
                            "- " + CommonUtils
                                .formatCurrency(
                                    resources,
                                    orderSummaryDetails?.discount.toString(),
                                    true
                                )

                        ViewUtils.setVisible(requireView().findViewById(R.id.rl_discount), true)
                    }
                    if (orderSummaryDetails?.walletDebit == null) {
                    } else if (orderSummaryDetails?.walletDebit!! > 0f) {
                        // The wallet amount is cut to an integer before formatting, so 150.7 is
                        // shown as 150.
                        requireView().findViewById<TextView>(R.id.txt_wallet_balance).text =
                            CommonUtils.formatNumber(orderSummaryDetails?.walletDebit?.toInt())
                        ViewUtils.setVisible(requireView().findViewById(R.id.rl_wallet_balance), true)
                    }
                    if (orderSummaryDetails?.netPayable == null) {
                    } else {
                        requireView().findViewById<TextView>(R.id.txt_payable_amount).text = CommonUtils
                            .formatCurrency(
                                resources,
                                orderSummaryDetails?.netPayable.toString(),
                                true
                            )
                        payableAmount = orderSummaryDetails?.netPayable.toString()
                        if (orderSummaryDetails?.netPayable != null) {
                            val netPayable = orderSummaryDetails?.netPayable!!
                            // A net payable of zero or less hides the method title and list,
                            // closes the dialog and sets finalTotalZero. A positive amount shows
                            // them and loads the methods with an empty order id, because no order
                            // exists yet.
                            if (netPayable <= 0.0f) {
                                ViewUtils.setVisible(
                                    requireView().findViewById(R.id.txtPaymentMethodTitle),
                                    false
                                )
                                ViewUtils.setVisible(
                                    requireView().findViewById(R.id.rcLockers),
                                    false
                                )
                                progressDialog.dismiss()
                                finalTotalZero = true
                            } else {
                                ViewUtils.setVisible(
                                    requireView().findViewById(R.id.txtPaymentMethodTitle),
                                    true
                                )
                                ViewUtils.setVisible(requireView().findViewById(R.id.rcLockers), true)
                                orderId = ""
                                presenter?.loadPaymentMethods(orderId)
                                finalTotalZero = false
                            }
                        }
                    }
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_amount_bifurcation).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Handles the Rave screen's result for RAVE_REQUEST_CODE. A success result counts as paid only
     * when the outer "status" contains "success" and the inner data's "status" contains
     * "successful". Every other outcome is reported as "failure".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RaveConstants.RAVE_REQUEST_CODE && data != null) {
            var message = data.getStringExtra("response")
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                Log.e("Rave: ", "Rave response: $message")
                try {
                    val jsonObject = JSONObject(message)
                    val status = jsonObject.getString("status")
                    if (status.contains("success")) {
                        // The "data" entry is read as a string and parsed again as its own JSON
                        // object.
                        val data = JSONObject(jsonObject.getString("data"))
                        val dataStatus = data.getString("status")
                        if (dataStatus.contains("successful")) {
                            val jsonMessage = data.toString()
                            // The reference is read from tx_ref, or else txRef. When neither key
                            // is there the reference is empty, and updatePaymentStatus then sends
                            // nothing.
                            val txRef = if (data.has("tx_ref")) {
                                data.getString("tx_ref")
                            } else if (data.has("txRef")) {
                                data.getString("txRef")
                            } else {
                                ""
                            }
                            updatePaymentStatus(txRef, jsonMessage, "success")
                        } else {
                            val jsonMessage = data.toString()
                            val txRef = if (data.has("tx_ref")) {
                                data.getString("tx_ref")
                            } else if (data.has("txRef")) {
                                data.getString("txRef")
                            } else {
                                ""
                            }
                            updatePaymentStatus(txRef, jsonMessage, "failure")
                        }
                        // Each parsed path returns here, so the fallback failure report below runs
                        // only after a parse exception.
                        return
                    } else {
                        val data = JSONObject(jsonObject.getString("data"))
                        val jsonMessage = data.toString()
                        updatePaymentStatus(transactionId, jsonMessage, "failure")
                        return
                    }
                } catch (e: Exception) {
                    DebugLog.log(e.toString())
                }
                // Reached only when parsing threw; the raw response text is sent as the failure
                // detail.
                updatePaymentStatus(transactionId, message!!, "failure")
            } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                updatePaymentStatus(transactionId, message!!, "failure")
            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                // A cancelled payment is reported as a failure. Any response text is kept after
                // the "User Cancelled:" prefix.
                if (message == null) {
                    updatePaymentStatus(transactionId, "User Cancelled", "failure")
                } else {
                    message = "User Cancelled:$message"
                    updatePaymentStatus(transactionId, message, "failure")
                }
            }
        }
    }

    /**
     * Sends the payment outcome to the server only when a transaction reference exists. With an
     * empty reference there is no request, so no showPaymentUpdated or showPaymentUpdateFailed
     * callback follows.
     */
    private fun updatePaymentStatus(txRef: String, jsonMessage: String, status: String) {
        if (txRef.isNotEmpty()) {
            val request = UpdatePaymentRequest()
            request.transaction_id = txRef
            request.response = jsonMessage
            request.status = status
            presenter?.updatePayment(request)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // The dialog needs an attached activity, so errors arriving after the fragment is detached
        // are dropped.
        if (isAdded)
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    override fun showLoading() {
        super.showLoading()
        progressDialog.show()
    }

    override fun hideLoading() {
        super.hideLoading()
        progressDialog.dismiss()
    }

    /**
     * Takes the same payment result through the NYBus event bus on the main thread, and parses it
     * in the same way as onActivityResult. resultCode and message come from the event instead of
     * an Intent.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(event: ModelEventRave) {
        DebugLog.log("NYBus: ModelEventRave: " + event.message)

        val message = event.message
        val resultCode = event.resultCode
        if (resultCode == RavePayActivity.RESULT_SUCCESS) {
            Log.e("Rave: ", "Rave response: $message")
            try {
                val jsonObject = JSONObject(message)
                val status = jsonObject.getString("status")
                if (status.contains("success")) {
                    val data = JSONObject(jsonObject.getString("data"))
                    val dataStatus = data.getString("status")
                    if (dataStatus.contains("successful")) {
                        val jsonMessage = data.toString()
                        val txRef = if (data.has("tx_ref")) {
                            data.getString("tx_ref")
                        } else if (data.has("txRef")) {
                            data.getString("txRef")
                        } else {
                            ""
                        }
                        updatePaymentStatus(txRef, jsonMessage, "success")
                    } else {
                        val jsonMessage = data.toString()
                        val txRef = if (data.has("tx_ref")) {
                            data.getString("tx_ref")
                        } else if (data.has("txRef")) {
                            data.getString("txRef")
                        } else {
                            ""
                        }
                        updatePaymentStatus(txRef, jsonMessage, "failure")
                    }
                    return
                } else {
                    val data = JSONObject(jsonObject.getString("data"))
                    val jsonMessage = data.toString()
                    updatePaymentStatus(transactionId, jsonMessage, "failure")
                    return
                }
            } catch (e: Exception) {
                DebugLog.log(e.toString())
            }
            // Reached only when parsing threw.
            updatePaymentStatus(transactionId, message!!, "failure")
        } else if (resultCode == RavePayActivity.RESULT_ERROR) {
            updatePaymentStatus(transactionId, message!!, "failure")
        } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
            updatePaymentStatus(
                transactionId,
                if (message == null) "User Cancelled" else "User Cancelled:$message",
                "failure"
            )
        }
    }

    fun getSelectedPaymentMethod(): ModelPaymentMethod? {
        return selectedPaymentMethod
    }

    /**
     * Marks the entries whose name equals the chosen method's name, so the match is by name rather
     * than by id. For example, choosing "card" sets isSelected to 1 on every entry named "card"
     * and to 0 on all others.
     */
    fun selectPaymentMethod(model: ModelPaymentMethod) {
        selectedPaymentMethod = model
        for (j in 0 until listPaymentMethods.size) {
            listPaymentMethods[j].isSelected =
                if (listPaymentMethods[j].name == selectedPaymentMethod?.name) 1 else 0
        }
        paymentMethodsAdapter?.notifyDataSetChanged()
    }

    /**
     * Replaces the contents of the shared list in place, so the adapter keeps pointing at the same
     * list.
     */
    override fun showPaymentMethods(listPayMethods: java.util.ArrayList<ModelPaymentMethod>) {
        listPaymentMethods.clear()
        listPaymentMethods.addAll(listPayMethods)
        paymentMethodsAdapter?.notifyDataSetChanged()
    }

    /**
     * Stores the transaction id for later status reports. Cash, or a payable amount equal to the
     * text "0", completes the order at once. Any other amount opens the Rave screen with that
     * amount and the transaction id as its reference.
     */
    override fun showPaymentInitiated(response: IntiatePaymentResponse) {
        transactionId = response.data.transaction_id
        val orderData = CommonDialogData(
            mobile_msg = response.mobile_msg,
            order_id = orderId,
            transaction_id = response.data.transaction_id,
            bullet_messages = response.data.bullet_messages,
            lottie_status = "lottie/relax.json"
        )
        // Only product orders carry the order type and referral message into the dialog data.
        if (orderType == "product") {
            orderData.order_type = "product"
            orderData.referral_message = response.data.referral_message
        }
        if (selectedPaymentMethod?.name == "cash" || response.data.payable_amount == "0") {
            handleOrderSuccess(orderData)
        } else {
            startRavePayment(
                "Checkout Cart",
                response.data.payable_amount,
                response.data.transaction_id
            )
        }
    }

    /**
     * Called after the server accepts a payment update; it ends the flow through the same success
     * path.
     */
    override fun showPaymentUpdated(response: UpdatePaymentResponse) {
        val orderData = CommonDialogData(
            mobile_msg = response.mobile_msg,
            order_id = orderId,
            transaction_id = transactionId,
            bullet_messages = response.data.bullet_messages,
            visit_code = response.data.visit_code,
            lottie_status = "lottie/order_payment_neutral.json"
        )
        handleOrderSuccess(orderData)

    }

    /**
     * A rejected update also goes through handleOrderSuccess, with the server's message and the
     * relax animation.
     */
    override fun showPaymentUpdateFailed(response: UpdatePaymentResponse) {
        val orderData = CommonDialogData(
            mobile_msg = response.mobile_msg,
            order_id = orderId,
            transaction_id = transactionId,
            bullet_messages = response.data.bullet_messages,
            visit_code = response.data.visit_code,
            lottie_status = "lottie/relax.json"
        )
        if (orderType == "product") {
            orderData.order_type = "product"
            orderData.referral_message = response.data.referral_message
        }
        handleOrderSuccess(orderData)
    }

    /**
     * Records the new order id and payable amount. A product order with a positive amount starts
     * payment in a second call, which continues in showPaymentInitiated; a product order with
     * nothing to pay completes at once.
     */
    override fun showOrderCreated(response: CreateOrderResponse) {
        orderId = response.data.order_id
        payableAmount = "${response.data.payable_amount}"
        val orderData = CommonDialogData(
            mobile_msg = response.mobile_msg,
            order_id = orderId,
            transaction_id = response.data.transaction_id,
            bullet_messages = response.data.bullet_messages,
            visit_code = response.data.visit_code,
            lottie_status = "lottie/relax.json"
        )
        if (orderType == "product") {
            if (response.data.payable_amount > 0) {
                progressDialog.show()
                val request = IntiatePaymentRequest()
                request.order_id = orderId
                selectedPaymentMethod?.let {
                    request.payment_method = it.name
                    request.payment_method_id = "${it.id}"
                }
                presenter?.initiatePayment(request)
            } else {
                handleOrderSuccess(orderData)
            }
        } else {
            // For diagnostic orders, a zero amount or cash completes at once. The ||
            // short-circuits, so with a zero total and no selected method the !! is never reached.
            // Any other case opens Rave with the order's own transaction id.
            if (response.data.payable_amount <= 0 || selectedPaymentMethod!!.name == "cash") {
                handleOrderSuccess(orderData)
            } else {
                transactionId = response.data.transaction_id
                startRavePayment(
                    "Checkout Cart",
                    "${response.data.payable_amount}",
                    response.data.transaction_id
                )
            }
        }
    }

    /**
     * Ends every flow in the same way. It posts OrderPlacedEvent, shows the success dialog and a
     * toast, deletes the saved diagnostic details and closes the progress dialog. It then opens
     * OrdersFragment for this order type and order id and posts ListItemOrder. The order id in
     * data must be non-null, or the !! throws.
     */
    private fun handleOrderSuccess(data: CommonDialogData) {
        val message = data.mobile_msg
        val mOrderId = data.order_id
        val vCode = data.visit_code
        NYBus.get().post(OrderPlacedEvent())
        showMessageDialog(
            secondDialogType,
            getString(R.string.success_title),
            message,
            null,
            data
        )
        CommonUtils.showToast(
            activity,
            getString(R.string.order_page_redirection_message)
        )
        FastSave.getInstance()
            .deleteValue("diagnostic_details")

        progressDialog.dismiss()
        addFragment(
            OrdersFragment.getInstance(orderType, mOrderId!!),
            "orders"
        )
        NYBus.get().post(ListItemOrder())
    }

    private fun startRavePayment(narration: String, totalAmount: String, transRef: String) {
        CommonUtils.showToast(
            context,
            "Initiating payment"
        )
        val ravePayManager = RavePayManager(activity as Activity)
        // The transaction reference given here is read back from the response's tx_ref or txRef
        // when the payment status is reported.
        ravePayManager.setAmount(totalAmount.toDouble())
            .setCountry("NG")
            .setCurrency("NGN")
            .setEmail(userData?.email)
            .setfName(userData?.first_name)
            .setlName(userData?.last_name)
            .setNarration(narration)
            .setPublicKey(CommonUtils.paymentApiKey)
            .setEncryptionKey(CommonUtils.clientId)
            .setTxRef(transRef)
            .acceptAccountPayments(true)
            .acceptCardPayments(true)
            .onStagingEnv(false)
            .allowSaveCardFeature(true)
            .withTheme(R.style.RaveDefaultTheme)
            .initialize()
    }

    /**
     * Fills the summary for the ordersummary mode in much the same way as the diagnosticSummary
     * branch. One difference: home charges are shown for any non-null value, 0 included, with an
     * optional custom label. The other difference: a positive total does not load methods, because
     * this mode receives them in its arguments.
     */
    private fun bindOrderSummary() {
        orderSummaryDetails = arguments?.getParcelable("order_summary_details")
        requireView().findViewById<TextView>(R.id.txt_subtotal).text = CommonUtils.formatCurrency(
            resources,
            orderSummaryDetails?.subTotal.toString(),
            true
        )
        orderSummaryDetails?.let { data ->
            if (orderSummaryDetails?.homeCharges == null) {
            } else {
                requireView().findViewById<TextView>(R.id.txt_home_charges).text =
                    CommonUtils.formatCurrency(
                        resources,
                        orderSummaryDetails?.homeCharges.toString(),
                        true
                    )
                ViewUtils.setVisible(
                    requireView().findViewById(R.id.rl_home_charges),
                    true
                )
                orderSummaryDetails?.homeChargesLabel?.let {
                    requireView().findViewById<TextView>(R.id.txt_home_charges_label).text = it
                }
            }
            if (orderSummaryDetails?.otherCharges == null) {
            } else if (orderSummaryDetails?.otherCharges == 0.0f) {
                ViewUtils.setVisible(
                    requireView().findViewById(R.id.rl_other_charges),
                    false
                )
            } else {
                requireView().findViewById<TextView>(R.id.txt_other_charges).text =
                    CommonUtils.formatCurrency(
                        resources,
                        orderSummaryDetails?.otherCharges.toString(),
                        true
                    )

                ViewUtils.setVisible(
                    requireView().findViewById(R.id.rl_other_charges),
                    true
                )
            }
            if (orderSummaryDetails?.discount == null) {
            } else if (orderSummaryDetails?.discount!! > 0f) {
                requireView().findViewById<TextView>(R.id.txt_discount_label).text =
                    orderSummaryDetails?.discountLabel
                requireView().findViewById<TextView>(R.id.txt_discount).text =
                    "- " + CommonUtils.formatCurrency(
                        resources,
                        orderSummaryDetails?.discount.toString(),
                        true
                    )

                ViewUtils.setVisible(
                    requireView().findViewById(R.id.rl_discount),
                    true
                )
            }
            if (orderSummaryDetails?.walletDebit == null) {
            } else if (orderSummaryDetails?.walletDebit!! > 0f) {
                requireView().findViewById<TextView>(R.id.txt_wallet_balance).text =
                    CommonUtils.formatNumber(orderSummaryDetails?.walletDebit?.toInt())
                ViewUtils.setVisible(
                    requireView().findViewById(R.id.rl_wallet_balance),
                    true
                )
            }
            if (orderSummaryDetails?.netPayable == null) {
            } else {
                requireView().findViewById<TextView>(R.id.txt_payable_amount).text =
                    CommonUtils.formatCurrency(
                        resources,
                        orderSummaryDetails?.netPayable.toString(),
                        true
                    )
                payableAmount = orderSummaryDetails?.netPayable.toString()
                if (orderSummaryDetails?.netPayable != null) {
                    val netPayable = orderSummaryDetails?.netPayable!!
                    if (netPayable <= 0.0f) {
                        ViewUtils.setVisible(
                            requireView().findViewById(R.id.txtPaymentMethodTitle),
                            false
                        )
                        ViewUtils.setVisible(
                            requireView().findViewById(R.id.rcLockers),
                            false
                        )
                        progressDialog.dismiss()
                        finalTotalZero = true
                    } else {
                        ViewUtils.setVisible(
                            requireView().findViewById(R.id.txtPaymentMethodTitle),
                            true
                        )
                        ViewUtils.setVisible(
                            requireView().findViewById(R.id.rcLockers),
                            true
                        )
                        orderId = ""
                        finalTotalZero = false
                    }
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_amount_bifurcation).visibility =
            View.VISIBLE
    }

    /**
     * Puts only "from", "order_type" and the summary parcel into the arguments. The other keys
     * read in onActivityCreated, such as "order_id", "paymentMethods" or "address_id", must be
     * added by the caller.
     */
    companion object Factory {
        fun getInstance(
            from: String,
            order_type: String = "product",
            orderSummaryDetails: OrderSummaryDetails? = null
        ): PaymentMethodsFragment {
            val paymentMethodsFragment = PaymentMethodsFragment()
            val args = Bundle()
            args.putString("from", from)
            args.putString("order_type", order_type)
            args.putParcelable("order_summary_details", orderSummaryDetails)
            paymentMethodsFragment.arguments = args
            return paymentMethodsFragment
        }
    }
}
