/*
 * Runs a bill-payment and recharge screen. It shows the chosen biller and payment item and
 * collects a customer number, plus an amount typed by the user when the item's amount is "0", then
 * checks that amount against the wallet balance before submitting. initViews attaches a
 * RechargePresenter, asks it for the wallet and fills the views from billersDetailsModel, so
 * setBillersDetails has to supply that model first. A button press runs doRecharge(false), which
 * validates and calls loadWallet(true); the presenter answers through showWallet, which reruns
 * doRecharge(true) against the fresh balance, and only that path reaches submitRecharge.
 * Payment-item amounts are in hundredths of a naira and are divided by 100 for display and for the
 * balance check.
 */
package com.belravel.b2c.ui.fragments.quickteller.recharge

import android.app.ProgressDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.fragment.BaseFragment
import shared.core.app.events.RechargeCompletedEvent
import com.belravel.b2c.data.network.models.other.creditNaira.MyWallet
import com.belravel.b2c.data.network.models.other.quickteller.BillersDetailsModel
import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeResponse
import com.belravel.b2c.data.network.models.other.quickteller.recharge.MobileRechargePayload
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.CommonUtils.formatNumber
import com.belravel.b2c.utils.InterswitchAuth
import com.belravel.b2c.utils.country.CountryListener
import com.belravel.b2c.utils.country.CountryPicker
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import java.math.RoundingMode
import java.util.Locale

/**
 * Acts as the RechargeView the presenter calls back into (showWallet, showRechargeResult, onError)
 * and as the CountryListener the picker reports to through setCountry.
 */
class RechargeFragment : BaseFragment(),
    CountryListener, RechargeView {

    private lateinit var rechargePresenter: RechargePresenter
    /**
     * Balance from the last showWallet, compared with amounts after dividing them by 100. It stays
     * null until the first wallet load, and while it is null the deduction text and the balance
     * check in doRecharge are skipped.
     */
    private var balanceNaira: Long? = null
    /**
     * Assigned only in showLoading, so hideLoading needs showLoading to have run first; each
     * showLoading call replaces the reference with a new dialog.
     */
    private lateinit var dialog: ProgressDialog
    private lateinit var countryPicker: CountryPicker
    /**
     * Dial code the picker preselects in populateBillerDetails; doRecharge reads the
     * txtCountryCode field, which setCountry fills, not this property.
     */
    var countryCode: String = "+234"
    /**
     * Read by populateBillerDetails during initViews and again by doRecharge and showWallet, so it
     * must be set through setBillersDetails before the view is initialised.
     */
    var billersDetailsModel: BillersDetailsModel = BillersDetailsModel()
    /**
     * Filled from the biller's categoryname; the exact strings "Utility Bills" and "Internet
     * Services" pick the focus, country-code and customer-id handling.
     */
    var category: String = ""
    override fun getLayoutId(): Int = R.layout.fragment_perform_recharge

    override fun onViewReady() {
        super.onViewReady()

        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            fragmentManager?.popBackStack()
            toggleActivityKeyboard(false)
        }


        requireView().findViewById<EditText>(R.id.edtAmount)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Echoes the typed amount as whole naira without dividing by 100, while
                    // doRecharge converts the same text to hundredths; an empty field shows "0".
                    val amount = if (s.isNullOrEmpty()) "0" else s.formatNumber()
                    requireView().findViewById<TextView>(R.id.txtAmount).text = "₦ ${amount}"
                    // The deduction sentence is only written once a wallet balance has arrived.
                    if (null != balanceNaira) {
                        requireView().findViewById<TextView>(R.id.txtNairaDeduct).text =
                            "$amount naira will be deducted from $balanceNaira naira"
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })

        requireView().findViewById<ImageView>(R.id.imgCountry).setOnClickListener {
            countryPicker.showCountryPicker(fragmentManager!!)
        }
        requireView().findViewById<Button>(R.id.btnDoRecahrge).setOnClickListener {
            // Always starts with validation only; the actual submit happens after the wallet
            // reload in showWallet.
            doRecharge(false)
        }
    }

    override fun initViews() {
        // The presenter must be created and attached before loadWallet, and the picker must exist
        // before populateBillerDetails calls selectCountry on it.
        rechargePresenter = RechargePresenter()
        rechargePresenter.attachView(this)
        countryPicker = CountryPicker(this)
        // With false, showWallet only refreshes the balance and the deduction text and does not
        // submit anything.
        rechargePresenter.loadWallet(false)
        populateBillerDetails()
    }

    /**
     * Callback from CountryPicker: the flag and dial code land in the views, and doRecharge later
     * prefixes the dial code from txtCountryCode.
     */
    override fun setCountry(dialCode: String, flagResId: Int) {
        requireView().findViewById<ImageView>(R.id.imgCountry).setImageResource(flagResId)
        requireView().findViewById<EditText>(R.id.txtCountryCode).setText(dialCode)
    }

    override fun hideLoading() {
        super.hideLoading()
        if (dialog.isShowing) dialog.dismiss()
    }

    override fun showLoading() {
        super.showLoading()
        dialog = ProgressDialog.show(activity, "", "Please Wait...")
    }

    private fun populateBillerDetails() {

        countryPicker.selectCountry(countryCode)
        if (billersDetailsModel != null) {
            requireView().findViewById<TextView>(R.id.txt_default_title).text =
                billersDetailsModel!!.biller!!.billername
            requireView().findViewById<TextView>(R.id.txtPlanName).text =
                billersDetailsModel!!.paymentItem!!.paymentitemname
            category = billersDetailsModel.biller!!.categoryname

            // An integer amount is shown in naira, e.g. "50000" becomes 500. A non-integer string
            // throws NumberFormatException and is shown as given.
            try {
                view?.findViewById<TextView>(R.id.txtAmount)?.let { textView ->
                    textView.text = "₦ ${
                        (billersDetailsModel!!.paymentItem!!.amount.toLong() / 100).formatNumber()
                    }"
                }

            } catch (e: NumberFormatException) {
                view?.findViewById<TextView>(R.id.txtAmount)?.let { textView ->
                    textView.text = "₦ ${billersDetailsModel!!.paymentItem!!.amount!!.formatNumber()}"
                }
            }

            // An item amount of exactly "0" marks an open-amount item: the amount row is shown and
            // DONE on the amount field submits. Otherwise DONE on the customer field submits.
            if (billersDetailsModel!!.paymentItem!!.amount == "0") {
                requireView().findViewById<LinearLayout>(R.id.lnSpecifyAmount)
                    .visibility = View.VISIBLE
                requireView().findViewById<EditText>(R.id.edtMobile).imeOptions =
                    EditorInfo.IME_ACTION_NEXT
                requireView().findViewById<EditText>(R.id.edtMobile).nextFocusForwardId =
                    R.id.edtAmount
                requireView().findViewById<EditText>(R.id.edtAmount).imeOptions =
                    EditorInfo.IME_ACTION_DONE
                requireView().findViewById<EditText>(R.id.edtAmount)
                    .setOnEditorActionListener(object :
                        TextView.OnEditorActionListener {
                        override fun onEditorAction(
                            v: TextView?,
                            actionId: Int,
                            event: KeyEvent?
                        ): Boolean {
                            if (actionId == EditorInfo.IME_ACTION_DONE) doRecharge(false)
                            // Returning false leaves the action unconsumed, so the editor's own
                            // DONE handling still runs after doRecharge.
                            return false
                        }
                    })
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnSpecifyAmount)
                    .visibility = View.GONE
                requireView().findViewById<EditText>(R.id.edtMobile).imeOptions =
                    EditorInfo.IME_ACTION_DONE
                requireView().findViewById<EditText>(R.id.edtMobile)
                    .setOnEditorActionListener(object :
                        TextView.OnEditorActionListener {
                        override fun onEditorAction(
                            v: TextView?,
                            actionId: Int,
                            event: KeyEvent?
                        ): Boolean {
                            if (actionId == EditorInfo.IME_ACTION_DONE) doRecharge(false)
                            return false
                        }
                    })
            }

        }

        // Category ids 3, 4 and 5 use the mobile-number layout; every other biller uses the
        // decoder-number layout.
        if (isMobileRecharge()) {
            requireView().findViewById<LinearLayout>(R.id.lnMobileRecharge).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnDSTVRecharge).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnMobileRecharge).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnDSTVRecharge).visibility =
                View.VISIBLE
        }

        // The biller's customerfield1 serves as both the field label and the hint text for
        // whichever input is visible.
        val field = billersDetailsModel.biller?.customerfield1.toString()
        view?.findViewById<TextView>(R.id.txtLabel)?.text =
            ViewUtils.capitalizeWords(field)
        view?.findViewById<TextView>(R.id.txtLabel2)?.text =
            ViewUtils.capitalizeWords(field)
        view?.findViewById<EditText>(R.id.edtMobile)
            ?.setHint(
                "Enter ${field.trim()} here"
            )
        view?.findViewById<EditText>(R.id.edtDecoderNum)
            ?.setHint("Enter ${field.trim()} here")


        // In these two categories the country picker is shown only when the label mentions mobile
        // or phone, ignoring case; any other category always shows it.
        if (category == "Utility Bills") {
            if (field.contains("mobile", true) || field.contains("phone", true)) {
                view?.findViewById<EditText>(R.id.txtCountryCode)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.imgCountry)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<EditText>(R.id.txtCountryCode)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.imgCountry)?.visibility = View.GONE
            }
            view?.findViewById<EditText>(R.id.edtDecoderNum)?.requestFocus()
            ViewUtils.showKeyboard(requireView().findViewById<EditText>(R.id.edtDecoderNum))
        } else if (category == "Internet Services") {
            if (field.contains("mobile", true) || field.contains("phone", true)) {
                view?.findViewById<EditText>(R.id.txtCountryCode)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.imgCountry)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<EditText>(R.id.txtCountryCode)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.imgCountry)?.visibility = View.GONE
            }
            view?.findViewById<EditText>(R.id.edtMobile)?.requestFocus()
            // If the view is gone, the method simply ends here.
            ViewUtils.showKeyboard(view?.findViewById<EditText>(R.id.edtMobile) ?: return)
        } else {
            requireView().findViewById<EditText>(R.id.txtCountryCode).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imgCountry).visibility = View.VISIBLE
        }
    }

    /**
     * Integer division by 100 drops the fraction, e.g. 12345 becomes 123.
     */
    private fun Long.parseAmount(isDouble: Boolean): Any {
        return this.div(100)
    }

    /**
     * Float division keeps the fraction, e.g. 12345f becomes 123.45.
     */
    private fun Float.parseAmount(isDouble: Boolean): Any {
        return this.div(100)
    }

    // Converts an amount given in hundredths of a naira to naira
    private fun String.parseAmount(isDouble: Boolean): Any {
        // The float path lets a NumberFormatException reach the caller, which showWallet catches.
        // The long path returns 0 for a string that is not an integer.
        return if (isDouble)
            this.toFloat().parseAmount(isDouble)
        else try {
            this.toLong().parseAmount(isDouble)
        } catch (e: NumberFormatException) {
            0
        }
    }

    private fun doRecharge(rechargeNow: Boolean) {
        // Disabled so taps are not repeated; re-enabled after a failed check, in showWallet, and
        // in showRechargeResult and onError.
        requireView().findViewById<Button>(R.id.btnDoRecahrge).isEnabled = false

        val rechargePayload = MobileRechargePayload().apply {
            terminalId = InterswitchAuth.terminalId
            paymentCode = billersDetailsModel?.paymentItem?.paymentCode
            customerEmail = userData?.email ?: ""
            customerMobile = userData?.mobile
        }
        var title: String? = null
        var message: String? = null
        var type: String? = null

        // Stops at the first failed check; the error dialog is shown below
        run validation@{
            // Mobile-type billers read the customer id from edtMobile and the others read it from
            // edtDecoderNum.
            if (this.isMobileRecharge()) {
                if (requireView().findViewById<EditText>(R.id.edtMobile).text.toString()
                        .isNotEmpty()
                ) {
                    // Internet Services numbers are sent as typed, with no country code.
                    if (category == "Internet Services") {
                        rechargePayload.customerId =
                            requireView().findViewById<EditText>(R.id.edtMobile).text.toString()
                    } else {
                        rechargePayload.customerId =
                            (requireView().findViewById<EditText>(R.id.edtMobile).text.toString())
                                .let {
                                    // A leading zero is dropped before the dial code is prefixed,
                                    // e.g. "08031234567" with "+234" becomes "+2348031234567". The
                                    // earlier isNotEmpty check keeps substring(0, 1) in range.
                                    val substring = it.substring(0, 1)
                                    if (substring == "0") it.substring(1)
                                    else it
                                }.let {
                                    "${requireView().findViewById<EditText>(R.id.txtCountryCode).text.toString()}$it"
                                }
                    }

                } else {
                    // The error names the biller's own field label when it has one.
                    if (billersDetailsModel.biller?.customerfield1.isNullOrEmpty())
                        message = "This field is required"
                    else
                        message =
                            "${billersDetailsModel.biller?.customerfield1} is required"
                    type = firstDialogType
                    title = getString(R.string.error_title)
                    return@validation
                }
            } else if (requireView().findViewById<EditText>(R.id.edtDecoderNum).text.toString()
                    .isNotEmpty()
            ) {
                rechargePayload.customerId =
                    requireView().findViewById<EditText>(R.id.edtDecoderNum).text.toString()
            } else {
                if (billersDetailsModel.biller?.customerfield1.isNullOrEmpty())
                    message = "Decoder number is required"
                else
                    message = "${billersDetailsModel.biller?.customerfield1} is required"
                type = firstDialogType
                title = getString(R.string.error_title)
                return@validation
            }

            // For open-amount items, the typed naira value is turned into hundredths; fixed items
            // keep their amount string unchanged.
            rechargePayload.amount = billersDetailsModel.paymentItem?.amount?.lowercase(Locale.getDefault())
                ?.let {
                    if (it == "0") {
                        val amount =
                            requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                                .let {
                                    if (it.isEmpty()) 0L
                                    else runCatching {
                                        // "1.5" becomes 150 and "12.345" becomes 1234 because of
                                        // RoundingMode.DOWN. Text that is not a number, or that
                                        // does not fit a Long, falls back to 0, which the next
                                        // check rejects.
                                        it.toBigDecimal().movePointRight(2)
                                            .setScale(0, RoundingMode.DOWN).longValueExact()
                                    }.getOrDefault(0L)
                                }
                        if (amount == 0L) {
                            type = firstDialogType
                            title = getString(R.string.error_title)
                            message = "Enter valid amount"
                            return@validation
                        }
                        // Sent as a string of hundredths of a naira.
                        amount.toString()
                    } else
                        billersDetailsModel.paymentItem?.amount
                }

            if (rechargePayload.customerId.isNullOrEmpty()) {
                message = "field is required"
                type = firstDialogType
                title = getString(R.string.error_title)
                return@validation
            }
            if (rechargePayload.amount.isNullOrEmpty()) {
                message = "Amount is required"
                type = firstDialogType
                title = getString(R.string.error_title)
                return@validation
            }
            if (null != balanceNaira) {
                // Hundredths are cut to whole naira before comparing, e.g. "150099" gives 1500,
                // which passes against a balance of 1500.
                if (rechargePayload.amount!!.toLong() / 100 > balanceNaira!!) {
                    message = "You do not have enough naira"
                    type = firstDialogType
                    title = getString(R.string.error_title)
                    return@validation
                }
            }
            if (rechargePayload.paymentCode.isNullOrEmpty()) {
                message = "Payment code required"
                type = firstDialogType
                title = getString(R.string.error_title)
                return@validation
            }
            if (rechargePayload.customerEmail.isNullOrEmpty()) {
                message = "email required"
                type = firstDialogType
                title = getString(R.string.error_title)
                return@validation
            }

            // Only the call from showWallet passes true; a user tap reloads the wallet first, so
            // the balance check runs on a fresh value.
            if (rechargeNow) {
                requireView().findViewById<Button>(R.id.btnDoRecahrge).isEnabled = false
                rechargePresenter.submitRecharge(
                    rechargePayload,
                    billersDetailsModel?.biller!!.categoryname
                )
            } else {
                rechargePresenter.loadWallet(true)
            }
            // Because run is inline, this return leaves doRecharge itself, so the error dialog
            // below is reached only through return@validation.
            return
        }
        // Every return@validation path sets type, so it is non-null here.
        showMessageDialog(type!!, title, message, null)
        requireView().findViewById<Button>(R.id.btnDoRecahrge).isEnabled = true

    }

    private fun isMobileRecharge(): Boolean {
        return billersDetailsModel.biller?.categoryid?.let {
            // A null biller or category id counts as not mobile.
            return@let it == "3" || it == "4" || it == "5"
        } ?: run {
            return@run false
        }
    }

    override fun showRechargeResult(topupResponseData: QuickTellerRechargeResponse) {
        // UI updates are skipped when the presenter answers after the fragment is detached.
        if (isAdded) {
            showMessageDialog(
                secondDialogType,
                "Thank You!",
                "Your request has been successfully sent to the service provider. In case you fail to get the credit, please contact on service provider number",
                null
            )
            view?.findViewById<Button>(R.id.btnDoRecahrge)?.isEnabled = true
            // Broadcasts completion on the NYBus event bus for subscribers elsewhere in the app.
            NYBus.get().post(RechargeCompletedEvent())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Presenter failure path; the button is re-enabled so the user can retry.
     */
    override fun onError(msg: String) {
        if (isAdded) {
            CommonUtils.showErrorDialog(
                activity,
                getString(R.string.error_title),
                msg
            )
            requireView().findViewById<Button>(R.id.btnDoRecahrge).isEnabled = true
        }
    }

    override fun showWallet(wallet: MyWallet?, rechargeNow: Boolean) {
        if (isAdded) {
            requireView().findViewById<Button>(R.id.btnDoRecahrge).apply {
                // After the first wallet load, the button reads "Confirm" and is enabled again
                // after the disable in doRecharge.
                text = "Confirm"
                isEnabled = true
            }
            balanceNaira = wallet?.current_wallet_balance!!
            requireView().findViewById<TextView>(R.id.txtBalanceNaira).text =
                "Balance ₦ " + balanceNaira.formatNumber()
            // true means a validated tap is waiting, so doRecharge runs again and submits against
            // this balance.
            if (rechargeNow)
                doRecharge(true)
            else {
                // The item amount is converted as a float, e.g. "50000" shows as 500. A
                // non-numeric amount throws NumberFormatException and is shown as given.
                try {
                    view?.findViewById<TextView>(R.id.txtNairaDeduct)?.let {
                        it.text =
                            "${billersDetailsModel.paymentItem?.amount.toString().parseAmount(true)
                                .formatNumber()} naira will be deducted from ${balanceNaira.formatNumber()} naira"
                    }
                } catch (e: NumberFormatException) {
                    view?.findViewById<TextView>(R.id.txtNairaDeduct)?.let {
                        it.text =
                            "${billersDetailsModel.paymentItem?.amount.toString()
                                .formatNumber()} naira will be deducted from ${balanceNaira.formatNumber()} naira"
                    }
                }
            }
        }
    }

    /**
     * Must be called before the view is initialised, since populateBillerDetails reads the model
     * in initViews.
     */
    fun setBillersDetails(billersDetails: BillersDetailsModel) {
        this.billersDetailsModel = billersDetails
    }


    companion object {

    }
}
