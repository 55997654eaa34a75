/*
 * Verifies a phone number by one-time code for the mobile number and country code passed in the
 * fragment arguments. An OtpPresenter does the network calls and answers through the OtpView
 * callbacks in this class. All verification routes share verifyRequest and verifiedBy: a typed or
 * auto-filled code ("otp"), a code sent by voice call ("voice"), and a missed call from the user's
 * phone ("cli") that is checked when the app resumes. A 20-second countdown gates the resend and
 * voice options. A successful verify either signs an existing user in to MainActivity or sends a
 * new user on to location validation or registration.
 */
package com.belravel.b2c.ui.fragments.enterOTPfragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import app.base.fragment.BaseFragment
import app.event.LifecycleHolder
import app.event.TextValueHolder
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse
import com.belravel.b2c.data.network.models.responses.VerifyOtpResponses
import com.belravel.b2c.geofence.LocationValidationActivity
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.ui.actvities.signup.RegistrationActivity
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_enter_otpfragment.view.*
import java.util.regex.Matcher
import java.util.regex.Pattern

class EnterOTPFragment : BaseFragment(), OtpView {
    /**
     * Replaced on each startOtpTimer call and cancelled in onDestroy.
     */
    lateinit var mTimer: CountDownTimer
    private var enterOTPpresenter: OtpPresenter<OtpView>? = null
    /**
     * Set by the text watcher from the input length, and also set to true on every countdown tick,
     * which onFinish checks before showing the resend options.
     */
    var verifyEnabled = false
    /**
     * Code from the last successful fetchAuthDetails, later passed to checkOtpStatus after a
     * missed call.
     */
    private var pendingCode: String = ""
    /**
     * Becomes "voice" once a voice OTP is requested. submitOtp keeps "voice" and otherwise writes
     * "otp", and showStatusResult writes "cli".
     */
    var verifiedBy: String = ""
    val verifyRequest = VerifyOtpResponses()
    private var mobileNumber = ""
    /**
     * True only between callNumber and either a failed status check or a new-user verify result.
     * While true, each resume event triggers a status check.
     */
    private var missedCallInitiated = false

    override fun getLayoutId(): Int = R.layout.fragment_enter_otpfragment

    /**
     * The presenter must be attached before any sendOtp, verifyOtp or fetchAuthDetails call. The
     * `!!` reads throw if the argument bundle or the keys are absent.
     */
    override fun initViews() {
        requireView().txt_default_title.text = getString(R.string.enter_otp_page_title)
        enterOTPpresenter = OtpPresenter()
        enterOTPpresenter!!.attachView(this)

        verifyRequest.mobile = arguments!!.getString("mobile")!!
        verifyRequest.country_code = arguments!!.getString(" country_code")!!
        startOtpTimer()
        // Kept separately for the missed-call dialog text, which drops the "from <number>" wording
        // when it is empty.
        mobileNumber = verifyRequest.mobile.toString()
        requireView().txtmobileno.text = verifyRequest.country_code + " " + verifyRequest.mobile


        // The success and failure listeners only log. A matching SMS reaches this fragment as a
        // TextValueHolder event handled by onEvent.
        SmsRetriever.getClient(activity!!).also {
            it.startSmsRetriever()
                    .addOnSuccessListener(RetrieverSuccessListener)
                    .addOnFailureListener(RetrieverFailureListener)
        }
    }


    override fun onViewReady() {
        super.onViewReady()
        requireView().edt_verifyOTP.requestFocus()
        val imm = activity
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(requireView().edt_verifyOTP, InputMethodManager.SHOW_IMPLICIT)
        // IME Done submits the code. Returning false leaves the action unconsumed, so the
        // keyboard's default handling still runs.
        requireView().edt_verifyOTP.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitOtp()
                }
                return false
            }
        })
        requireView().edt_verifyOTP.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Only inputs of 4 to 8 characters are copied into verifyRequest.otp; shorter or
            // longer input leaves otp unchanged. For example, "123456" is copied, while "12" is
            // not.
            override fun afterTextChanged(s: Editable) {
                DebugLog.log("Count - " + s.length)
                if (s.length < 4 || s.length > 8) {
                    verifyEnabled = false
                } else {
                    verifyEnabled = true
                    verifyRequest.otp = requireView().edt_verifyOTP.text.toString()
                }
            }
        })
        requireView().btnVerifyOTP.setOnClickListener { submitOtp() }
        requireView().txtchangeMobileNumber.setOnClickListener { fragmentManager?.popBackStack() }
        // The counter works as a resend button only after onFinish sets its text to "Resend OTP".
        // It stays disabled until showSendOtpResult, onError or a resume event enables it again.
        requireView().OTPcounter.setOnClickListener {
            if (requireView().OTPcounter.text == "Resend OTP") {
                requireView().OTPcounter.isEnabled = false
                val mobile: String = verifyRequest.mobile.toString()
                enterOTPpresenter!!.sendOtp(verifyRequest.country_code, mobile, AppConstants.smsChannel)
            }
        }
        requireView().btnGetOTPOnCall.setOnClickListener {
            val mobile: String = verifyRequest.mobile.toString()
            // Set before the request, so a later submitOtp reports the code as voice-verified.
            verifiedBy = "voice"
            enterOTPpresenter!!.sendOtp(verifyRequest.country_code, mobile, AppConstants.voiceChannel)
        }

        requireView().img_default_back.setOnClickListener { fragmentManager?.popBackStack() }
        // With CALL_PHONE granted, the button is disabled and auth details are fetched for the
        // dial-code-prefixed number. showFetchSuccess or showFetchError enables it again. Without
        // the permission, the request result arrives in onRequestPermissionsResult.
        requireView().btnOTPMissedCall.setOnClickListener {
            FirebaseLogHelper.firebaseLogEvent(context!!, "verify_by_call")
            if (PermissionHelper.isPermissionGranted(context!!, Manifest.permission.CALL_PHONE)) {
                requireView().btnOTPMissedCall.isEnabled = false
                enterOTPpresenter?.fetchAuthDetails(AppConstants.countryDialCode + verifyRequest.mobile)
            } else {
                requestAppPermissions(arrayOf(Manifest.permission.CALL_PHONE), CALL_PHONE_PERMISSION_REQUEST)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted permission resumes the same fetch the missed-call button would have made. An
        // empty or denied result only shows a notice.
        if (requestCode == CALL_PHONE_PERMISSION_REQUEST) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enterOTPpresenter?.fetchAuthDetails(AppConstants.countryDialCode + verifyRequest.mobile)
            } else {
                CommonUtils.showErrorDialog(context, getString(R.string.notice_title), getString(R.string.call_phone_permission_deny_message))
            }
        }
    }

    override fun showStatusError(error: String) {
        if (isAdded)
            CommonUtils.showErrorDialog(context, getString(R.string.error_title), error)
    }

    /**
     * Result of checkOtpStatus after a missed call. When the number is verified, the request is
     * sent as "cli" with whatever otp verifyRequest already holds. Otherwise the flag is cleared
     * so the next resume does not check again.
     */
    override fun showStatusResult(number_verified: Boolean) {
        if (isAdded) {
            if (number_verified) {
                verifiedBy = "cli"
                verifyRequest.verified_by = "cli"
                enterOTPpresenter!!.verifyOtp(verifyRequest)
            } else {
                missedCallInitiated = false
                if (isAdded) {
                    toggleKeyboard(requireView().srl_OTPVerify, false)
                }
                Toast.makeText(context, "Number not validated. Please try calling again.", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * A resend succeeded: the countdown restarts, the drawable set by onFinish is removed, and the
     * verify and resend controls are enabled again.
     */
    override fun showSendOtpResult(presponse: sendOTPresponse) {
        if (isAdded) {
            showMessageDialog(firstDialogType, "Message", presponse.mobile_msg.orEmpty(), null)
            startOtpTimer()
            requireView().OTPcounter.setBackgroundResource(0)
            requireView().btnVerifyOTP.isEnabled = true
            requireView().OTPcounter.isEnabled = true
        }
    }

    /**
     * Stores the code for the later status check and offers a dialog whose CALL button dials the
     * returned phone number.
     */
    override fun showFetchSuccess(code: String, phone: String) {
        pendingCode = code
        var message = "" +
                "\nGive us a missed call to verify your number. Completely FREE of cost!" +
                "\n\nStep 1: Please initiate a call from " + mobileNumber + " by pressing the Call button." +
                "\n\nStep 2: If you do not hear the missed call ring, please disconnect the call after 15-20 seconds and come back to the app to get verified."

        if (mobileNumber.isEmpty()) {
            message = "" +
                    "\nGive us a missed call to verify your number. Completely FREE of cost!" +
                    "\n\nStep 1: Please initiate a call by pressing the Call button." +
                    "\n\nStep 2: If you do not hear the missed call ring, please disconnect the call after 15-20 seconds and come back to the app to get verified."
        }

        AlertDialog.Builder(context!!)
                .setTitle("Not receiving OTP SMS?")
                .setMessage(message)
                .setPositiveButton("CALL") { dialog, which ->
                    if (PermissionHelper.isPermissionGranted(context!!, Manifest.permission.CALL_PHONE)) {
                        // Dialog will be closed by default
                        DebugLog.log("Dialog - ")
                        callNumber(phone)
                        dialog.dismiss()
                    } else {
                        requestAppPermissions(arrayOf(Manifest.permission.CALL_PHONE), CALL_PHONE_PERMISSION_REQUEST)
                    }
                }
                .setNegativeButton("CANCEL", null)
                .show()

        // Enabled again once the dialog is shown. callNumber disables it again if the user places
        // the call.
        requireView().btnOTPMissedCall.isEnabled = true
    }

    override fun showFetchError(error: String) {
        if (isAdded) {
            CommonUtils.showErrorDialog(activity!!, getString(R.string.error_title), error)
            // Lets the user retry the missed-call fetch.
            requireView().btnOTPMissedCall.isEnabled = true
        }
    }

    /**
     * verifyRequest.otp stays empty until the watcher has seen an entry of 4 to 8 characters, so
     * until then only the error shows. The field is read again at submit time, and the verify
     * button stays disabled until showVerifyOtpResult or onError.
     */
    private fun submitOtp() {
        if (verifyRequest.otp == "") {
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), "Please enter OTP")
        } else {
            requireView().btnVerifyOTP.isEnabled = false
            if (verifiedBy != "voice")
                verifiedBy = "otp"
            verifyRequest.verified_by = verifiedBy
            verifyRequest.otp = requireView().edt_verifyOTP.text.toString()
            enterOTPpresenter!!.verifyOtp(verifyRequest)
        }
    }


    override fun showVerifyOtpResult(presponse: OnVerifyOTPresponse) {
        if (isAdded) {
            requireView().btnVerifyOTP.isEnabled = true
            // user_exist "1" means an existing account: user data and token are saved under
            // "user_data" and "token" before MainActivity starts.
            if (presponse.data!!.user_exist == "1") {
                FastSave.getInstance().saveObject("user_data", presponse.data!!.userdata)
                FastSave.getInstance().saveString("token", presponse.data!!.token)
                val intent = Intent(activity, MainActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes the current task's activities, so Back cannot
                // return to this screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity?.startActivity(intent)
                activity?.finish()
                val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)

            } else {
                missedCallInitiated = false
                // Restored from the arguments before the new-user screens receive it.
                verifyRequest.mobile = arguments!!.getString("mobile")!!
                // check_geofence "1" routes through location validation with the supported cities.
                // Otherwise registration opens directly. Both get the mobile number, the country
                // code and the typed code, and this activity is not finished.
                if (presponse.data!!.check_geofence == "1") {
                    val intent = Intent(activity, LocationValidationActivity::class.java)
                    intent.putExtra("mobile", verifyRequest.mobile)
                    intent.putExtra("country_code", verifyRequest.country_code)
                    intent.putExtra("supported_cities", presponse.data!!.supported_cities)
                    intent.putExtra("otp", requireView().edt_verifyOTP.text.toString())
                    activity?.startActivity(intent)
                } else {
                    val intent = Intent(activity, RegistrationActivity::class.java)
                    intent.putExtra("mobile", verifyRequest.mobile)
                    intent.putExtra("country_code", verifyRequest.country_code)
                    intent.putExtra("otp", requireView().edt_verifyOTP.text.toString())
                    activity?.startActivity(intent)
                }
            }
        }
    }

    /**
     * ACTION_CALL dials without user confirmation and needs CALL_PHONE. Setting
     * missedCallInitiated makes the next ON_RESUME event run the status check.
     */
    private fun callNumber(number: String) {
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
        missedCallInitiated = true
        requireView().btnOTPMissedCall.isEnabled = false
    }

    /**
     * Stateless singletons, shared by every instance of this fragment.
     */
    private object RetrieverSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(aVoid: Void?) {
            DebugLog.log("Successfully started retriever, expect broadcast intent")
        }
    }

    private object RetrieverFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            DebugLog.log("Failed to start retriever, inspect Exception for more details")
        }
    }

    /**
     * Enables verify and resend again after any presenter error, so the user can retry.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (isAdded) {
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
            requireView().btnVerifyOTP.isEnabled = true
            requireView().OTPcounter.isEnabled = true
        }

    }

    /**
     * Runs 20 seconds with 1-second ticks. For example, millisUntilFinished 8500 gives seconds 8,
     * shown as "Resend in 08 sec", while 15000 shows "Resend in 15 sec".
     */
    private fun startOtpTimer() {
        mTimer = object : CountDownTimer(20 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                val minutes = seconds / 60
                val secondnormal = seconds
                val second = if (secondnormal < 10) {
                    "0$secondnormal"
                } else {
                    seconds.toString()
                }
                if (isAdded)
                    requireView().OTPcounter.text = "Resend in $second sec"
                // Hidden on every tick, so the voice-call option appears only after the countdown
                // ends.
                requireView().btnGetOTPOnCall.visibility = View.GONE
                verifyEnabled = true
            }

            // Turns the counter into the "Resend OTP" button that the click listener in
            // onViewReady checks for.
            override fun onFinish() {
                if (isAdded) {
                    if (verifyEnabled) {
                        requireView().btnGetOTPOnCall.visibility = View.VISIBLE
                        requireView().OTPcounter.setBackgroundResource(R.drawable.bg_verifyotpcall)
                        requireView().OTPcounter.text = "Resend OTP"
                        requireView().OTPcounter.setTextColor(Color.parseColor("#223254"))
                    }
                }
            }
        }
        mTimer.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Takes the first run of four consecutive digits in the message. For example, "Code 4821 for
     * login" gives "4821". setText fires the watcher, which fills verifyRequest.otp, and
     * callOnClick then runs submitOtp.
     */
    @Subscribe
    fun onEvent(textHolder: TextValueHolder) {
        val pattern = Pattern.compile("(\\d{4})")
        val match: Matcher = pattern.matcher(textHolder.text)
        if (match.find()) {
            val otpCode = match.group(0)
            requireView().edt_verifyOTP.setText(otpCode)
            requireView().btnVerifyOTP.callOnClick()
        }

    }

    /**
     * Stops a running countdown so it does not tick after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTimer != null) {
            mTimer.cancel()
        }
    }

    override fun showLoading() {
        super.showLoading()
        // The progress bar is changed only while a view exists.
        val progressbar = view?.progressbar
        if (progressbar != null) {
            progressbar.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        val progressbar = view?.progressbar
        if (progressbar != null) {
            progressbar.visibility = View.GONE
        }
    }

    @Subscribe
    fun onLifecycleEvent(lifecycleHolder: LifecycleHolder) {
        val event: Lifecycle.Event = lifecycleHolder.lifecycle
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                DebugLog.log("Event LC - ON_RESUME " + missedCallInitiated)
                requireView().OTPcounter.isEnabled = true
                requireView().btnVerifyOTP.isEnabled = true
                requireView().btnOTPMissedCall.isEnabled = true
                if (missedCallInitiated) {
                    enterOTPpresenter?.checkOtpStatus(pendingCode)
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                DebugLog.log("Event LC - ON_PAUSE " + missedCallInitiated)
            }
            else -> {

            }
        }
    }

    companion object {
        /**
         * Shared by both permission requests and matched in onRequestPermissionsResult.
         */
        private const val CALL_PHONE_PERMISSION_REQUEST = 1001
    }
}
