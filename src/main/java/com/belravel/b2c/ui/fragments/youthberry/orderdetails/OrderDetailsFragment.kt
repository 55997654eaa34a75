/*
 * Displays one order's details from an OrderDetailsResponse and routes the user's actions out as
 * NYBus posts, a callback, or presenter calls. initViews reads the order and the response from the
 * arguments, attaches each RecyclerView to a list the fragment owns, and then runs
 * populateOrderDetails, which fills every section and sets its visibility. showOrderDetails later
 * replaces the stored response and runs populate again, so populate refills the same lists in
 * place and resets the flags it uses. Tapping cancel shows the loader and asks the presenter for
 * reasons; showCancelReasons then opens a ReasonListDialog. An OrderDetailsRefreshEvent reloads
 * details for the last orderId. The presenter is created in onActivityCreated, and the handlers
 * reach it only through ?. calls.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.order.OrderDetailsCallback
import app.event.OrderDetailsHolder
import app.client.core.events.OrderDetailsRefreshEvent
import app.base.fragment.BaseFragment
import app.dialog.DialogListener
import app.dialog2.ReasonListDialog
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.other.other.ListItemOrderTracking
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.ui.fragments.acceptOrder.adapters.AdditionalChargesAdapter
import com.belravel.b2c.ui.fragments.youthberry.ordersummary.PrescriptionImageAdapter
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters.InstructionAdapter
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters.InvoiceAdapter
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters.OrderTrackingAdapter
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.view.setClickableState
import com.belravel.b2c.utils.view.setDoubleClickListener
import com.belravel.b2c.utils.view.setVisible
import com.appizona.yehiahd.fastsave.FastSave
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_order_details.*
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * When uploadPrescriptionListener is null, the upload-prescription tap falls back to posting an
 * OrderDetailsHolder on NYBus instead of calling the callback.
 */
class OrderDetailsFragment(private var uploadPrescriptionListener: OrderDetailsCallback? = null) : BaseFragment(), OrderDetailsView {

    /**
     * Stays null until onActivityCreated, so cancel taps and refresh events that arrive earlier
     * call nothing.
     */
    private var orderDetailsPresenter: OrderDetailsPresenter<OrderDetailsView>? = null

    /**
     * Set by populateOrderDetails from the action method and payment mode, and read by the
     * payment-mode section's click handler, so it always reflects the last populated response.
     */
    private var changePaymentModeAllowed = false

    lateinit var mLayoutManagerCartPrescriptions: RecyclerView.LayoutManager
    lateinit var mAdapterCartPrescriptions: RecyclerView.Adapter<*>
    lateinit var listItemCartPrescriptions: ArrayList<ModelPrescriptionImage>

    lateinit var mLayoutManagerOrderInstructions: RecyclerView.LayoutManager
    lateinit var mAdapterOrderInstructions: RecyclerView.Adapter<*>
    lateinit var listItemOrderInstructions: ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing>

    lateinit var mAdapterInvoices: RecyclerView.Adapter<*>
    lateinit var mLayoutManagerInvoices: RecyclerView.LayoutManager
    lateinit var listInvoices: ArrayList<OrderDetailsResponse.Data.ModelInvoice>

    private lateinit var mAdapterAdditionalCharges: AdditionalChargesAdapter
    private lateinit var listAdditionalCharges: ArrayList<OrderDetailsResponse.Data.AdditionalCharges>
    private lateinit var mLayoutManagerAdditionalCharges: RecyclerView.LayoutManager

    lateinit var mAdapterOrderTracking: RecyclerView.Adapter<*>
    lateinit var mLayoutManagerOrderTracking: RecyclerView.LayoutManager
    lateinit var listItemOrderTrackings: ArrayList<ListItemOrderTracking>

    /**
     * Replaced from the "order" argument in initViews.
     */
    private var order: OrdersListResponse.Data.ModelOrder = OrdersListResponse.Data.ModelOrder()
    /**
     * Filled from the response in populateOrderDetails; both the cancel-reasons request and the
     * refresh reload use it, so it stays empty until the first populate.
     */
    private var orderId: String = ""
    private var patientName: String = ""
    private var patientGender: String = ""

    /**
     * Starts as an empty response; initViews overwrites it from the arguments before the first
     * populate, and showOrderDetails overwrites it on each reload.
     */
    private var orderDetailsResponse: OrderDetailsResponse = OrderDetailsResponse()

    /**
     * Maps the stored response onto the layout in one pass. Several views are set more than once,
     * and the last write wins: txt_order_note, rlDeliveryDate, hr2 and rl_invoice are each changed
     * by more than one block below. Reordering the blocks therefore changes what the user sees.
     * The lists are cleared and refilled rather than reassigned, because the adapters hold these
     * exact list instances.
     */
    private fun populateOrderDetails() {

        // The earn row appears if either counter is positive. For example, 0 healthies and 5 naira
        // still show the row with both values.
        if (orderDetailsResponse.data.healthies_earned > 0 || orderDetailsResponse.data.naira_earned > 0) {
            rl_earn_healthies_naira.visibility = View.VISIBLE

            txt_earn_healthies_naira_title.text = orderDetailsResponse.data.earn_message
            txtValueNaira.text = orderDetailsResponse.data.naira_earned.toString()
            txtValueHealthies.text = orderDetailsResponse.data.healthies_earned.toString()
        } else {
            rl_earn_healthies_naira.visibility = View.GONE
        }

        val orderStatusId = orderDetailsResponse.data.order_status_id

        orderId = orderDetailsResponse.data.order_id.toString()

        val actionMethod = orderDetailsResponse.data.action_method
        val payableAmount = orderDetailsResponse.data.payable_amount.toString()

        txt_subtotal.text = CommonUtils.formatPrice(resources,orderDetailsResponse.data.sub_total.toString(), true)
        // The minus sign is added here, outside formatPrice, so the amount is always shown as a
        // deduction even when it is zero.
        txt_discount.text = "- " + CommonUtils.formatPrice(resources,orderDetailsResponse.data.discounted_amount.toString(), true)
        txt_discount_label.text = orderDetailsResponse.data.discount_percentage

        // The check compares strings. Only the exact text "0.00" hides the discount views; "0" or
        // "0.0" would leave them visible.
        if(orderDetailsResponse.data.discounted_amount != "0.00") {
            txt_discount.visibility = View.VISIBLE
            txt_discount_label.visibility = View.VISIBLE
        } else {
            txt_discount.visibility = View.GONE
            txt_discount_label.visibility = View.GONE
        }
        txt_total.text = CommonUtils.formatPrice(resources,orderDetailsResponse.data.payable_amount.toString(), true)

        // A null or empty estimate leaves txt_delivery_date with whatever text it already had,
        // which may be a value from an earlier populate.
        orderDetailsResponse.data.estimated_delivery?.let {
            if (it.isNotEmpty()) {
                txt_delivery_date.text = it
            }
        }

        if (orderDetailsResponse.data.is_price_estimated == 1) {
            txt_prescription_note.visibility = View.VISIBLE
        } else {
            txt_prescription_note.visibility = View.GONE
        }

        txt_orderno.text = orderDetailsResponse.data.order_id.toString()
        txt_order_status.text = orderDetailsResponse.data.order_status.capitalize()

        if (orderDetailsResponse.data.payment_mode.isEmpty()) {
            rl_payment_mode.visibility = View.GONE
        } else {
            rl_payment_mode.visibility = View.VISIBLE
            txt_payment_mode.text = orderDetailsResponse.data.payment_mode.capitalize()
        }

        // The source format is pinned to UTC, while format1 keeps the default time zone. The
        // printed day therefore comes from the device's zone and can differ from the UTC day.
        val format = SimpleDateFormat(CommonUtils.ISO_DATE_FORMAT, Locale.ENGLISH)
        val format1 = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // SimpleDateFormat.parse throws ParseException when order_date does not match
        // ISO_DATE_FORMAT, and nothing here catches it.
        val date = format.parse(orderDetailsResponse.data.order_date)
        val orderDate = format1.format(date)
        txt_date.text = orderDate

        patientName = orderDetailsResponse.data.patient_name
        patientGender = orderDetailsResponse.data.patient_gender

        // Stores the patient, with an empty dob, together with the order id under the
        // "diagnostic_details" key; each populate overwrites the earlier object.
        val mainPerson = MyFamily(gender = patientGender, dob = "", name = patientName)
        val model = DiagnosticOrderProcessModel(mainPerson, order_id = orderId)
        FastSave.getInstance().saveObject("diagnostic_details", model)

        txt_username.text = patientName

        val couponCode = orderDetailsResponse.data.coupon.code

        // The coupon row, its saving view and its divider are shown or hidden together, based only
        // on whether the coupon code is the empty string.
        if (couponCode == "") {
            rl_applyCoupons.visibility = View.GONE
            view_saving.visibility = View.GONE
            hrCoupons.visibility = View.GONE
        } else {
            rl_applyCoupons.visibility = View.VISIBLE
            view_saving.visibility = View.VISIBLE
            hrCoupons.visibility = View.VISIBLE

            txt_discount_tag.text = orderDetailsResponse.data.coupon.text
        }

        var addressTitle = ""
        var addressSubtext = ""
        // For "address" entries, the recipient's name becomes the title and the street, landmark
        // and zone become the subtext, with the mobile number on a new line. For example,
        // address_1 " 12 Main St ", address_2 "Apt 4", an empty landmark, zone "Lekki" and mobile
        // "080" give "12 Main St, Apt 4, Lekki\n080".
        if (orderDetailsResponse.data.selected_address.address_type == "address") {
            val address1 = orderDetailsResponse.data.selected_address.address_1
            val address2 = orderDetailsResponse.data.selected_address.address_2
            val landmark = orderDetailsResponse.data.selected_address.landmark
            val zoneTitle = orderDetailsResponse.data.selected_address.zone.title
            val mobile = orderDetailsResponse.data.selected_address.mobile
            val firstName = orderDetailsResponse.data.selected_address.first_name
            val lastName = orderDetailsResponse.data.selected_address.last_name

            // Each part is skipped when it is null or empty. Street parts are trimmed; the mobile
            // number and the names are not.
            if (address1 != null && address1.isNotEmpty()) {
                addressSubtext = addressSubtext + address1.trim()
            }

            if (address2 != null && address2.isNotEmpty()) {
                addressSubtext = "$addressSubtext, ${address2.trim()}"
            }

            if (landmark != null && landmark.isNotEmpty()) {
                addressSubtext = "$addressSubtext, ${landmark.trim()}"
            }

            if (zoneTitle != null && zoneTitle.isNotEmpty()) {
                addressSubtext = "$addressSubtext, ${zoneTitle.trim()}"
            }

            if (mobile != null && mobile.isNotEmpty()) {
                addressSubtext = "$addressSubtext\n$mobile"
            }

            if (firstName != null && firstName.isNotEmpty()) {
                addressTitle = addressTitle + firstName
            }

            if (lastName != null && lastName.isNotEmpty()) {
                addressTitle = "$addressTitle $lastName"
            }
        } else {

            // Any other address type, such as "center", is built as street and city, and is then
            // swapped into the subtext below.
            val address1 = orderDetailsResponse.data.selected_address.address_1
            val address2 = orderDetailsResponse.data.selected_address.address_2
            val cityName = orderDetailsResponse.data.selected_address.city_name

            if (address1 != null && address1.isNotEmpty()) {
                addressTitle = addressTitle + address1.trim()
            }

            if (address2 != null && address2.isNotEmpty()) {
                addressTitle = "$addressTitle, ${address2.trim()}"
            }

            if (cityName != null && cityName.isNotEmpty()) {
                addressTitle = "$addressTitle, ${cityName.trim()}"
            }

            // Non-home addresses show the patient as title and the address as subtext
            addressSubtext = addressTitle
            addressTitle = patientName
        }

        txtSelectedAddressTitle.text = addressTitle
        txtSelectedAddressSubtext.text = addressSubtext

        // The type is lowercased once for this check; the checks further down lowercase order_type
        // again on their own.
        val orderType = orderDetailsResponse.data.order_type.toLowerCase()

        if (orderType == "diagnostic") {
            val textValue = if (orderDetailsResponse.data.selected_address.address_type == "center") {
                getString(R.string.diagnostic_order_note)
            } else {
                getString(R.string.diagnostic_order_note_home_collection)
            }

            txt_order_note.text = textValue
            txt_order_note.visibility = View.VISIBLE

            rlDeliveryDate.visibility = View.GONE

            val visitCode = orderDetailsResponse.data.visit_code

            if (visitCode != null && visitCode.isNotEmpty()) {
                txt_visit_code_label.visibility = View.VISIBLE
                txt_visit_code.visibility = View.VISIBLE
                txt_visit_code.text = visitCode
            }

            // The wallet row is handled only in the diagnostic branch. For product orders,
            // rl_wallet_balance keeps whatever visibility it had before.
            val healthiesUsed = orderDetailsResponse.data.healthies_used

            if (healthiesUsed == 0) {
                rl_wallet_balance.visibility = View.GONE
            } else {
                rl_wallet_balance.visibility = View.VISIBLE
                txt_wallet_balance.text = CommonUtils.formatWalletAmount(healthiesUsed)
            }
        } else {
            txt_order_note.text = getString(R.string.product_order_note)
            txt_order_note.visibility = View.VISIBLE

            rlDeliveryDate.visibility = View.VISIBLE
        }

        // This check runs after the order-type branch and overrides its txt_order_note visibility.
        // Unless prescription_required is "1", the note is hidden again, together with both
        // dividers.
        val prescriptionRequired = orderDetailsResponse.data.prescription_required

        if (prescriptionRequired == "1") {
            txt_order_note.visibility = View.VISIBLE
        } else {
            txt_order_note.visibility = View.GONE
            hr1.visibility = View.GONE
            hr2.visibility = View.GONE
        }

        rl_address.visibility = View.VISIBLE
        txtSelectedAddressType.text = orderDetailsResponse.data.selected_address.address_type.capitalize()

        // Status 9 also hides the delivery date, note and hr2 after the blocks above have set
        // them; that is why this runs after those blocks.
        when (orderStatusId) {
            8 -> txt_order_status.setTextColor(ContextCompat.getColor(context!!, R.color.orderStatusSuccessColor))
            9 -> {
                txt_order_status.setTextColor(ContextCompat.getColor(context!!, R.color.orderStatusDangerColor))

                rlDeliveryDate.visibility = View.GONE
                txt_order_note.visibility = View.GONE
                hr2.visibility = View.GONE
            }
            else -> {
                txt_order_status.setTextColor(ContextCompat.getColor(context!!, R.color.orderStatusNormalColor))
            }
        }

        val paymentMode = orderDetailsResponse.data.payment_mode

        txtAction.text = orderDetailsResponse.data.action_title
        // This resets the icon and changePaymentModeAllowed before the branch, so they are set only
        // for pay-now, or for track with cash payment.
        img_change_payment_mode.visibility = View.GONE
        changePaymentModeAllowed = false

        // The branches compare against AppConstants values in a fixed order. Any method that
        // matches none of them falls to the last else, which hides the action, the item count, the
        // totals and the invoices.
        if (actionMethod == AppConstants.instance.getOnPressConfirm()) {

            txtAction.visibility = View.VISIBLE
        } else if (actionMethod == AppConstants.instance.getOnPressPayNow()) {
            changePaymentModeAllowed = true

            img_change_payment_mode.visibility = View.VISIBLE

            if (paymentMode == "cash") {
                txtAction.visibility = View.GONE
            } else {
                txtAction.visibility = View.VISIBLE
            }
        } else if (actionMethod == AppConstants.instance.getOnPressTrack()) {
            txtAction.visibility = View.GONE
            if (paymentMode == "cash") {
                changePaymentModeAllowed = true

                img_change_payment_mode.visibility = View.VISIBLE
            } else {
                img_change_payment_mode.visibility = View.GONE
            }
        } else if (actionMethod == AppConstants.instance.getOnPressReorder()) {
            txtAction.visibility = View.VISIBLE
        } else if (actionMethod == AppConstants.instance.getOnPressHideDetails()) {

            // Hiding rl_invoice here does not last: the invoice block below sets it again from the
            // invoice count.
            txtAction.visibility = View.GONE
            rl_ordered_items_count.visibility = View.GONE
            rl_total_info_section.visibility = View.GONE

            rl_invoice.visibility = View.GONE

            if (orderDetailsResponse.data.order_type.toLowerCase() == "diagnostic") {

                rl_address.setVisible(false)
            }
        } else if (actionMethod == AppConstants.instance.getOnPressViewReport()) {

            txtAction.visibility = View.VISIBLE
        } else {

            txtAction.visibility = View.GONE

            rl_ordered_items_count.visibility = View.GONE
            rl_total_info_section.visibility = View.GONE

            rl_invoice.visibility = View.GONE
        }

        // Both helpers read the orderDetailsResponse that has just been stored, so they must run
        // after it is assigned.
        updateCancelButton()
        setupUploadPrescription()

        // The tracking, instruction, prescription, invoice and charge lists are cleared and
        // refilled in place, and their adapters are notified each time. Calling populate again
        // therefore replaces rows rather than adding to them.
        listItemOrderTrackings.clear()
        listItemOrderTrackings.addAll(orderDetailsResponse.data.tracking_history)
        mAdapterOrderTracking.notifyDataSetChanged()

        val bookingDate = orderDetailsResponse.data.booking_date
        val timeSlot = orderDetailsResponse.data.time_slot

        // The booking section is hidden only when both the date and the slot are empty; if just
        // one is present, the other is shown as blank.
        if (bookingDate.isEmpty() && timeSlot.isEmpty()) {
            rl_booking_date_time_section.visibility = View.GONE
        } else {
            rl_booking_date_time_section.visibility = View.VISIBLE

            txt_booking_date.text = bookingDate
            txt_time_slot.text = timeSlot
        }

        listItemOrderInstructions.clear()
        listItemOrderInstructions.addAll(orderDetailsResponse.data.instruction)
        mAdapterOrderInstructions.notifyDataSetChanged()

        if (listItemOrderInstructions.size == 0) {
            rl_OrderInstruction.visibility = View.GONE
        } else {
            rl_OrderInstruction.visibility = View.VISIBLE
        }

        listItemCartPrescriptions.clear()
        val prescriptions = orderDetailsResponse.data.prescription


        for (i in prescriptions.indices) {
            val prescription = prescriptions[i]
            // Only the prescription field is carried into each image model. The other fields are
            // fixed to empty strings and 0.
            val modelPrescriptionImage = ModelPrescriptionImage("", prescription.prescription, "", 0)
            listItemCartPrescriptions.add(modelPrescriptionImage)
        }
        mAdapterCartPrescriptions.notifyDataSetChanged()

        if (listItemCartPrescriptions.size > 0) {
            rl_uploaded_prescriptions.visibility = View.VISIBLE
        } else {
            rl_uploaded_prescriptions.visibility = View.GONE
        }

        listInvoices.clear()
        listInvoices.addAll(orderDetailsResponse.data.invoice)
        mAdapterInvoices.notifyDataSetChanged()

        // This decides rl_invoice last, from the invoice count. It wins over the action-method
        // branch above, so an action that hid the section still shows it when invoices exist.
        if (listInvoices.size > 0) {
            rl_invoice.visibility = View.VISIBLE
        } else {
            rl_invoice.visibility = View.GONE
        }

        listAdditionalCharges.clear()
        listAdditionalCharges.addAll(orderDetailsResponse.data.additional_charges)
        mAdapterAdditionalCharges.notifyDataSetChanged()

        if (listAdditionalCharges.size > 0) {
            rv_additional_charges.visibility = View.VISIBLE
        } else {
            rv_additional_charges.visibility = View.GONE
        }

        // Only "product" counts products; every other type counts diagnostics. For example, 3
        // products give "3 Items >".
        if (orderDetailsResponse.data.order_type.toLowerCase() == "product") {
            txt_ordered_items.text = orderDetailsResponse.data.products.size.toString() + " Items >"
        } else {
            txt_ordered_items.text = orderDetailsResponse.data.diagnostics.size.toString() + " Items >"
        }

        // The same shared listener is set on every populate, so a tap only posts an
        // OrderedItemsClickEvent and carries no order data.
        txt_ordered_items.setOnClickListener(EventBusClickListener.instance)
    }

    private fun updateCancelButton() {
        // Only the integer 1 shows the cancel button; any other value hides it.
        if (orderDetailsResponse.data.can_cancel == 1) {
            txtOrderCancel.visibility = View.VISIBLE
        } else {
            txtOrderCancel.visibility = View.GONE
        }
    }

    /**
     * Runs on every populate, so each refresh whose flag is "1" opens the message dialog again,
     * and the click listener is set again each time.
     */
    private fun setupUploadPrescription() {
        if (orderDetailsResponse.data.upload_prescription_to_order == "1") {
            txtUploadPrescription.visibility = View.VISIBLE
            // After the dialog is dismissed, the scroll view moves to the bottom edge of the
            // upload button so that the button is in view.
            showMessageDialog(firstDialogType, "Message", "Your order require prescription. Please upload prescription to get your order.", object : DialogListener {
                override fun cancel() {
                }

                override fun dismiss() {
                    DebugLog.log("dialogue dismissed")
                    myScroll.smoothScrollTo(0, txtUploadPrescription.bottom)
                }
            }, null)
        } else {
            txtUploadPrescription.visibility = View.GONE
        }

        // The tap reads the response through getOrderDetailsResponse when it happens, so it passes
        // the latest response, not the one present when the listener was set.
        txtUploadPrescription?.setDoubleClickListener(View.OnClickListener {

            if (uploadPrescriptionListener != null) {
                uploadPrescriptionListener?.onOrderDetails(this.getOrderDetailsResponse())
            } else {
                NYBus.get().post(OrderDetailsHolder(this.getOrderDetailsResponse()))
            }
        })
    }

    /**
     * The toggle reads the list's current visibility and flips it, then sets the label and arrow
     * to match. Each pair of text and arrow views calls the same toggle, so either view works. The
     * same pattern is used for invoices and order tracking below.
     */
    private fun toggleInstructionTrackView() {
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

    private fun toggleInvoicesView() {
        if (mRecyclerViewInvoices.visibility == View.VISIBLE) {
            txt_invoice_view_more.text = "View More"
            img_invoice_viewmore.setImageResource(R.drawable.ic_arrow_down)
            mRecyclerViewInvoices.visibility = View.GONE
        } else {
            txt_invoice_view_more.text = "View Less"
            img_invoice_viewmore.setImageResource(R.drawable.ic_arrow_up)
            mRecyclerViewInvoices.visibility = View.VISIBLE
        }
    }

    private fun toggleOrderTrackView() {
        if (mRecyclerViewOrderTrack.visibility == View.VISIBLE) {
            txt_order_track_view_more.text = "View More"
            img_order_track_viewmore.setImageResource(R.drawable.ic_arrow_down)
            mRecyclerViewOrderTrack.visibility = View.GONE
        } else {
            txt_order_track_view_more.text = "View Less"
            img_order_track_viewmore.setImageResource(R.drawable.ic_arrow_up)
            mRecyclerViewOrderTrack.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        super.hideLoading()

        progressbar?.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()

        progressbar?.visibility = View.VISIBLE
    }

    /**
     * Clears the loader that the cancel tap started, before the dialog replaces the screen's
     * focus.
     */
    override fun showCancelReasons(result: ArrayList<CancelOrderReasonResponse.Data>) {

        hideLoading()

        // Any earlier "reasonListing" dialog is dismissed first, so repeated taps do not stack
        // dialogs with the same tag. dismissAllowingStateLoss does not fail if state has already
        // been saved.
        val orderCancelFragment = activity?.supportFragmentManager?.findFragmentByTag("reasonListing")

        if (orderCancelFragment != null) {
            val dialogFragment = orderCancelFragment as DialogFragment
            dialogFragment.dismissAllowingStateLoss()
        }

        val reasonListDialog = ReasonListDialog()

        val bundle = Bundle()
        // The dialog receives the order id, the fixed action "cancel" and the reason list through
        // its arguments. Its cancelable flag is off, so it stays open until it dismisses itself.
        bundle.putString("order_id", orderId)
        bundle.putString("action", "cancel")
        bundle.putParcelableArrayList("reason_list", result)
        reasonListDialog.arguments = bundle

        val isCancelable = false
        reasonListDialog.setCancelable(isCancelable)
        if (fragmentManager != null) {
            reasonListDialog.show(fragmentManager!!, "reasonListing")
        }

        // Sets the cancel button back to false, undoing the true set in the tap handler; onError
        // does the same on failure.
        txtOrderCancel.setClickableState(false)
    }

    override fun showCancelResult(result: String) {
    }

    /**
     * The reload path: it swaps in the new response and redraws every section through
     * populateOrderDetails.
     */
    override fun showOrderDetails(response: OrderDetailsResponse) {

        orderDetailsResponse = response

        populateOrderDetails()
    }

    override fun showInvoice(encodedPdf: String) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_details
    }

    /**
     * Requires both Parcelable arguments, "order" and "orderDetailsResponse"; if either is
     * missing, !! throws before any view is wired. Each RecyclerView is given the list instance
     * that populate later refills.
     */
    override fun initViews() {

        val currency = resources.getString(R.string.currency)

        order = arguments?.getParcelable("order")!!
        orderDetailsResponse = arguments?.getParcelable("orderDetailsResponse")!!

        mLayoutManagerCartPrescriptions = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        listItemCartPrescriptions = ArrayList()
        mRecyclerViewPrescriptions.layoutManager = mLayoutManagerCartPrescriptions
        // The adapter keeps listItemCartPrescriptions itself; reassigning that field later would
        // leave the adapter showing a stale list.
        mAdapterCartPrescriptions = PrescriptionImageAdapter(activity as Context, listItemCartPrescriptions, "order_details")
        mRecyclerViewPrescriptions.adapter = mAdapterCartPrescriptions

        mLayoutManagerInvoices = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        listInvoices = ArrayList()
        mRecyclerViewInvoices.layoutManager = mLayoutManagerInvoices
        mAdapterInvoices = InvoiceAdapter(activity as Context, listInvoices)
        mRecyclerViewInvoices.adapter = mAdapterInvoices

        mLayoutManagerOrderTracking = LinearLayoutManager(activity)
        listItemOrderTrackings = ArrayList()
        mRecyclerViewOrderTrack.layoutManager = mLayoutManagerOrderTracking
        mAdapterOrderTracking = OrderTrackingAdapter(activity as Context, listItemOrderTrackings)
        mRecyclerViewOrderTrack.adapter = mAdapterOrderTracking

        mLayoutManagerAdditionalCharges = LinearLayoutManager(activity)
        listAdditionalCharges = ArrayList()
        rv_additional_charges.layoutManager = mLayoutManagerAdditionalCharges
        mAdapterAdditionalCharges = AdditionalChargesAdapter(activity as Context, listAdditionalCharges)
        rv_additional_charges.adapter = mAdapterAdditionalCharges

        // Must run before populateOrderDetails, because populate reads the lateinit instruction
        // list and its adapter; otherwise it throws UninitializedPropertyAccessException.
        setupInstructionsList()

        populateOrderDetails()
    }

    override fun onViewReady() {
        super.onViewReady()

        // Posts the whole response object on NYBus, so subscribers that take OrderDetailsResponse
        // decide what the action does.
        txtAction.setOnClickListener {
            NYBus.get().post(this.getOrderDetailsResponse())
        }

        // Uses the same post as the action button, but only when the last populate allowed a
        // payment-mode change: pay-now, or track with cash.
        rl_payment_mode_section.setOnClickListener {

            if (changePaymentModeAllowed)
                NYBus.get().post(this.getOrderDetailsResponse())
        }

        // Marks the button with setClickableState(true) and shows the loader before the request.
        // showCancelReasons or onError later sets the state back to false.
        txtOrderCancel.setOnClickListener {
            txtOrderCancel.setClickableState(true)

            showLoading()
            orderDetailsPresenter?.loadCancelReasons(this.getOrderId(), "cancel")
        }

        txt_order_track_view_more.setOnClickListener {
            toggleOrderTrackView()
        }

        img_order_track_viewmore.setOnClickListener {
            toggleOrderTrackView()
        }

        txt_instruction_track_view_more.setOnClickListener {
            toggleInstructionTrackView()
        }

        img_instruction_track_viewmore.setOnClickListener {
            toggleInstructionTrackView()
        }

        txt_invoice_view_more.setOnClickListener {
            toggleInvoicesView()
        }

        img_invoice_viewmore.setOnClickListener {
            toggleInvoicesView()
        }

        // Each text and arrow view of the three toggles is passed to expandTouchArea with the same
        // value.
        DateExperienceUtils().expandTouchArea(txt_order_track_view_more, 100)
        DateExperienceUtils().expandTouchArea(img_order_track_viewmore, 100)
        DateExperienceUtils().expandTouchArea(txt_instruction_track_view_more, 100)
        DateExperienceUtils().expandTouchArea(img_instruction_track_viewmore, 100)
        DateExperienceUtils().expandTouchArea(txt_invoice_view_more, 100)
        DateExperienceUtils().expandTouchArea(img_invoice_viewmore, 100)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The presenter is created and attached here, after the views are set up in initViews and
        // onViewReady.
        orderDetailsPresenter = OrderDetailsPresenter<OrderDetailsView>()
        orderDetailsPresenter!!.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The alert and the button reset are skipped once the fragment is no longer added, because
     * activity and the views may be gone by then.
     */
    override fun onError(msg: String) {
        super.onError(msg)

        if (isAdded) {
            CommonUtils.showAlert(activity, getString(R.string.error_title), msg)

            txtOrderCancel.setClickableState(false)
        }
    }

    /**
     * Reloads details for the orderId of the last populate; before the first populate, or without
     * a presenter, the reload uses an empty id or does nothing.
     */
    @Subscribe
    fun onEvent(event: OrderDetailsRefreshEvent) {
        orderDetailsPresenter?.loadOrderDetails(orderId)
    }

    /**
     * Returns the stored response, which is the same object the NYBus posts and the upload
     * callback receive.
     */
    fun getOrderDetailsResponse(): OrderDetailsResponse {
        return orderDetailsResponse
    }

    fun getOrderId(): String {
        return orderId
    }

    /**
     * Creates a new empty instruction list and adapter; populateOrderDetails then fills that list
     * and notifies the adapter.
     */
    fun setupInstructionsList() {

        mLayoutManagerOrderInstructions = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        listItemOrderInstructions = ArrayList()
        mRecyclerViewInstructionTrack.layoutManager = mLayoutManagerOrderInstructions
        mAdapterOrderInstructions = InstructionAdapter(activity as Context, listItemOrderInstructions)
        mRecyclerViewInstructionTrack.adapter  = mAdapterOrderInstructions
    }

}
