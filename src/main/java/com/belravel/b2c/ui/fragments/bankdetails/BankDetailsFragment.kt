/*
 * Lets the user enter or edit a bank account: an account number, a bank picked from a list, and a
 * holder name filled in by a lookup. initViews pre-fills the fields when the arguments mark an
 * existing account. Picking a bank in BanksListingFragment delivers a BankAccountData through
 * NYBus to onEvent, which runs a lookup with pendingSubmit false, so showBankDetails only fills
 * the name and recipient fields. Confirm validates the fields, sets pendingSubmit and looks up
 * again, so showBankDetails then saves through submitBankDetails. After that, onBankDetailsSaved
 * reports success and posts BankDetailsSavedEvent.
 */
package com.belravel.b2c.ui.fragments.bankdetails

import android.os.Bundle
import android.view.View
import app.common.core.events.BankDetailsSavedEvent
import app.network.callbacks.ApiRepository
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.bankdetails.BankAccountData
import com.belravel.b2c.data.network.models.requests.ReturnProductsRequest
import com.belravel.b2c.data.network.models.requests.SaveBankDetailsRequest
import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse
import com.belravel.b2c.ui.fragments.accountProfile.AccountProfileFragment
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_bankdetails.*
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

class BankDetailsFragment : BaseFragment(),BankDetailsView {

    private var accountNumber: String? = ""

    /**
     * Created in onActivityCreated, so the `!!` calls in submitBankDetails throw if they run
     * before then.
     */
    private var presenter: BankDetailsPresenter<BankDetailsView>? = null
    private var bankList = ArrayList<BankAccountData>()
    private var accountHolderName: String? = ""
    private var bankName: String? = ""
    private var bankCode = ""
    // When set, the result of the account lookup triggers saving the details
    private var pendingSubmit = false
    /**
     * One request object is reused for every submit; validateAndSubmit fills most of its fields
     * and submitBankDetails overwrites name and recipient id just before saving.
     */
    private var saveRequest = SaveBankDetailsRequest()
    private var apiRepository = ApiRepository()
    private var recipientId: String? = ""
    private var recipientResponse: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_bankdetails
    }

    override fun initViews() {
        txt_default_title.text = "Bank Details"
        // Throws if the arguments carry no "bankslist", because the null result is cast to a
        // non-null list.
        bankList.addAll(arguments?.getParcelableArrayList<BankAccountData>("bankslist") as java.util.ArrayList<BankAccountData>)
        val isBankExist = arguments?.getInt("is_bank_exist")
        // getInt yields 0 when the key is absent, so a missing flag counts as no existing account.
        if (isBankExist == 1) {
            val bankDetails = arguments?.getParcelable<BankAccountDetailsResponse.BankAccount?>("bankdetails")
            // For an existing account every one of these fields must be non-null, or the `!!`
            // throws while the view is set up.
            accountNumber = bankDetails?.account_number!!
            accountHolderName = bankDetails?.account_name!!
            bankName = bankDetails?.bank_name!!
            bankCode = bankDetails?.bank_code!!
            recipientId = bankDetails?.recipient_id!!
            recipientResponse = bankDetails?.recipient_response!!
            edtAccountNumber.setText(accountNumber)
            edtAccountHolderName.text = accountHolderName
            txtSelectBank.text = bankName
        }
    }

    override fun onViewReady() {
        txtSelectBank.setOnClickListener {
            // The trim drops spaces and control characters (anything at or below ' ') from both
            // ends.
            setAccountNumber(edtAccountNumber.text.toString().trim { it <= ' ' })
            // An account number is required before opening the bank list, because choosing a bank
            // at once runs a lookup with that number.
            if (getAccountNumber() == ""){
                CommonUtils.showToast(activity,"Please enter Account number")
            } else {
                addFragment(BanksListingFragment.newInstance(getBankList()), "bankdetails")
            }
        }

        btnConfirm.setOnClickListener {
            validateAndSubmit()
        }

        img_default_back.setOnClickListener {
            toggleKeyboard(img_default_back, false)
            // With a number entered, back only hides the keyboard; with the field empty it also
            // opens AccountProfileFragment.
            if (edtAccountNumber.length() == 0){
                addFragment(AccountProfileFragment(), "no user bank details")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = BankDetailsPresenter()
        presenter!!.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading() {
        progressbar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // Uses a safe call because loading may end after the view is gone and the synthetic view
        // is null.
        progressbar?.visibility = View.GONE
    }

    override fun onError(msg: String) {
        // Errors that arrive after the view is destroyed are dropped without a dialog.
        if (view == null) return
        CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    @Subscribe
    fun onEvent(bankAccountData: BankAccountData) {
        bankCode = bankAccountData.Code ?: ""
        bankName = bankAccountData.Name
        txtSelectBank.text = bankName
        // Cleared so that this lookup only fills the holder name and never saves.
        pendingSubmit = false
        verifyAccount()
    }

    fun verifyAccount() {
        // Reads the field again instead of the cached number, so edits made after choosing the
        // bank are used.
        val number = edtAccountNumber.text.toString().trim { it <= ' ' }
        accountNumber = number
        presenter?.fetchBankDetails(number, bankCode)
    }

    fun getAccountNumber(): String? {
        return accountNumber
    }

    fun getBankList(): ArrayList<BankAccountData> {
        return bankList
    }

    /**
     * Expects validateAndSubmit to have filled the rest of saveRequest; name and recipient id are
     * refreshed here from the lookup result.
     */
    fun submitBankDetails() {
        accountHolderName = edtAccountHolderName.text.toString().trim { it <= ' ' }
        val bankItem = ReturnProductsRequest.BankDetails()
        bankItem.id = ""
        bankItem.account_name = accountHolderName
        bankItem.account_number = accountNumber
        bankItem.bank_code = bankCode
        bankItem.bank_name = bankName
        bankItem.recipient_id = recipientId
        bankItem.recipient_response = recipientResponse
        saveRequest.account_name = accountHolderName
        saveRequest.recipient_id = recipientId
        presenter!!.saveBankDetails(saveRequest)
    }

    fun setAccountNumber(accountNumber: String?) {
        this.accountNumber = accountNumber
    }

    fun validateAndSubmit() {
        setAccountNumber(edtAccountNumber.text.toString().trim { it <= ' ' })
        accountHolderName = edtAccountHolderName.text.toString().trim { it <= ' ' }
        bankName = txtSelectBank.text.toString()
        saveRequest.account_name = accountHolderName
        saveRequest.account_number = accountNumber
        saveRequest.bank_code = bankCode
        saveRequest.bank_name = bankName
        saveRequest.recipient_id = recipientId

        // Checks run in order and only the first missing field is reported. For example, an empty
        // number with no bank shows only the account number dialog.
        if (accountNumber == null || accountNumber == "") {
            CommonUtils.showErrorDialog(activity, "Required", "Account Number is required")
        } else if (bankName == null || bankName == "" || bankName == "Click here to select Bank") {
            CommonUtils.showErrorDialog(activity, "Required", "Bank Name is required")
        } else if (accountHolderName == null || accountHolderName == "") {
            CommonUtils.showErrorDialog(activity, "Required", "Account Name is required")
        } else {
            pendingSubmit = true
            verifyAccount()
        }
    }

    override fun showBankDetails(bankDetails: BankAccountDetailsResponse?) {
        // The response and its data must be non-null, or the `!!` throws.
        edtAccountHolderName.text = bankDetails!!.data!!.account_name
        recipientId = bankDetails.data!!.recipient_id
        recipientResponse = bankDetails.data!!.recipient_response

        if (pendingSubmit) {
            submitBankDetails()
        }
    }

    override fun onBankDetailsSaved(message: String?) {
        showMessageDialog(secondDialogType, "Success", message, null)
        NYBus.get().post(BankDetailsSavedEvent())
    }

    companion object {

        /**
         * When no existing account is passed, an empty BankAccount is stored, and callers pass 0
         * so initViews never reads it.
         */
        fun getInstance(list: ArrayList<BankAccountData>, bankDetailsExist: Int, bankDetails: BankAccountDetailsResponse.BankAccount = BankAccountDetailsResponse.BankAccount()): BankDetailsFragment {
            val fragment = BankDetailsFragment()
            val args = Bundle()
            args.putParcelableArrayList("bankslist", list)
            args.putParcelable("bankdetails", bankDetails)
            args.putInt("is_bank_exist",bankDetailsExist)
            fragment.arguments = args
            return fragment
        }
    }
}
