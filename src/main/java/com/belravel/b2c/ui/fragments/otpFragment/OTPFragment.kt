/*
 * Screen that takes a mobile number and country code, checks the number's length, and asks the
 * presenter to send an OTP over the SMS channel. initViews must run before any request, because it
 * creates the presenter and attaches this fragment as its view. requestOtp stores the number and
 * code in fields, and onOtpSent reads them back to build the arguments for EnterOTPFragment. The
 * Get OTP button is disabled while a request is running and enabled again by onOtpSent or onError.
 * Two links in the terms text open WebFragment in the same container.
 */
package com.belravel.b2c.ui.fragments.otpFragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.api.callback.SendOtpCallback
import app.base.fragment.BaseFragment

import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse
import com.belravel.b2c.ui.fragments.enterOTPfragment.EnterOTPFragment
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R

import kotlinx.android.synthetic.main.fragment_otp.*

class OTPFragment : BaseFragment(), OtpView, SendOtpCallback {

    // Set on every valid edit and again when a request is made; onOtpSent passes it to the next
    // screen.
    private var mobileNumber = ""
    private var countryCode = ""
    // Null until initViews runs; requestOtp dereferences it with !!.
    private var presenter: OtpPresenter<OtpView>? = null

    override fun getLayoutId(): Int = R.layout.fragment_otp

    override fun initViews() {

        presenter = OtpPresenter()
        presenter?.attachView(this)

        setButtonEnabled(true)

        val wordtoSpan = SpannableString(getString(R.string.termsandConditions_login))

        val privacyPolicyWTS = object : ClickableSpan() {

            override fun onClick(view: View) {

                // Adds the page on top of this screen and puts it on the back stack, so Back
                // returns here.
                val ft = fragmentManager!!.beginTransaction()
                ft.add(R.id.fragment_container_OTP, WebFragment.getInstance(AppConstants.PRIVACY_POLICY_URL, getString(R.string.privacy_policy_page_title)), "webFragment")
                ft.addToBackStack("webFragment")
                ft.commit()
                toggleKeyboard(scrl_Login_OTP, false)
            }
        }

        val termsAndConditionsWTS = object : ClickableSpan() {
            override fun onClick(view: View) {
                val ft = fragmentManager!!.beginTransaction()
                ft.add(R.id.fragment_container_OTP, WebFragment.getInstance(AppConstants.TERMS_OF_USE_URL, getString(R.string.terms_and_conditions_page_title)), "webFragment")
                ft.addToBackStack("webFragment")
                ft.commit()
                toggleKeyboard(scrl_Login_OTP, false)
            }
        }

        // The offsets are fixed positions in the string resource, with the end excluded, so 41 to
        // 55 covers 14 characters. If that text changes, these numbers must change too. setSpan
        // throws if the string is shorter than 79 characters.
        wordtoSpan.setSpan(privacyPolicyWTS, 41, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordtoSpan.setSpan(termsAndConditionsWTS, 60, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        wordtoSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.colorPrimaryDark)), 41, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordtoSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.colorPrimaryDark)), 60, 79, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        txt_terms_condition_login.text = wordtoSpan
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        txt_terms_condition_login.movementMethod = LinkMovementMethod.getInstance()

    }

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    override fun onViewReady() {

        // Show Keyboard
        edt_mobile_number.requestFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(edt_mobile_number, InputMethodManager.SHOW_IMPLICIT)

        txtCountryCode.setOnClickListener {

            // Each entry becomes the dial prefix that requestOtp later reads from txtCountryCode.
            val countries = listOf("+91", "+234")

            val adapter = ArrayAdapter<String>(context!!, android.R
                    .layout.simple_list_item_single_choice, countries)
            adapter.setDropDownViewResource(android.R.layout
                    .simple_list_item_single_choice)

            val builder = AlertDialog.Builder(context!!)
            builder.setTitle("Select Country Code")
            builder.setNegativeButton("Close", DismissClickListener.DISMISS)

            // Tapping an item writes the chosen code into the label, and AlertDialog then closes
            // itself.
            builder.setAdapter(adapter, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    val code = adapter.getItem(i)
                    txtCountryCode.text = code
                }
            })

            builder.show()
        }

        // Done on the keyboard runs the same checks as the button. Returning false leaves the
        // event unconsumed, so the default IME handling still runs.
        edt_mobile_number.setOnEditorActionListener({ view, id, event ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                requestOtp()
            }
            false
        })

        edt_mobile_number.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                // A number is valid at exactly 10 characters, or at 11 if it starts with "0". For
                // example, "8012345678" and "08012345678" pass, while "12345" and "18012345678"
                // fail and disable the button.
                if (s.length == 10 || (s.length == 11 && s.startsWith("0"))) {

                    setInputValid(true)
                    setMobileNumber(edt_mobile_number.text.toString())
                    setButtonEnabled(true)

                } else {
                    setInputValid(false)
                    setButtonEnabled(false)
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        imgMenu.setOnClickListener {
            activity?.onBackPressed()
        }

        txtGetOTP.setOnClickListener {
            requestOtp()
        }

    }

    private fun requestOtp() {

        mobileNumber = edt_mobile_number.text.toString()
        countryCode = txtCountryCode.text.toString()

        // This repeats the check because the Done action can fire while the input is invalid.
        if (mobileNumber.length == 10 || (mobileNumber.length == 11 && mobileNumber.startsWith("0"))) {
            // Disabling the button blocks repeat sends until onOtpSent or onError enables it
            // again.
            setButtonEnabled(false)
            presenter!!.sendOtp(countryCode, mobileNumber, AppConstants.SMS_CHANNEL)
        } else {
            setButtonEnabled(false)
        }
    }

    fun setInputValid(isValid: Boolean) {
    }

    fun setMobileNumber(mobileNumber: String) {
        this.mobileNumber = mobileNumber
    }

    fun setButtonEnabled(enable: Boolean) {

        // Presenter callbacks can arrive after the fragment is detached, when its views are gone,
        // so the button is only touched while the fragment is added.
        if (isAdded) {
            txtGetOTP.isEnabled = enable
            if (enable) txtGetOTP.setBackgroundResource(R.drawable.bg_verifyotp)
            else txtGetOTP.setBackgroundResource(R.drawable.btn_inactiveotp)
        }
    }

    override fun onOtpSent(response: sendOTPresponse) {

        val bundle = Bundle()
        // These are the values captured by requestOtp when the request was made, not whatever is
        // in the fields now.
        bundle.putString("mobile", mobileNumber)
        bundle.putString(" country_code", countryCode)
        val enterOTPFragment: Fragment = EnterOTPFragment()
        enterOTPFragment.arguments = bundle
        setButtonEnabled(true)

        // The next screen is added on top in the shared container and placed on the back stack, so
        // Back returns to number entry.
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            add(R.id.fragment_container_OTP, enterOTPFragment)
            addToBackStack(null)
            commit()
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The safe call skips the update if the progress view is absent.
        progressbar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE
    }

    override fun onError(message: String) {
        super.onError(message)
        // The button is enabled again and the dialog shown only while the fragment is attached;
        // otherwise the error is handled only by the base class.
        if (this.isAdded) {
            setButtonEnabled(true)
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), message)
        }

    }
}
