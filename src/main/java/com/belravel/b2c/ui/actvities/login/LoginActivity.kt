/*
 * Shows a login form and hands its input to a LoginPresenter, which reports back through the
 * LoginView callbacks this activity implements: loading on and off, login success, OTP sent, and
 * OTP error. initViews creates the presenter and attaches this view to it. onPostInit wires the
 * buttons, and every one of those listeners uses the lateinit presenter, so initViews has to run
 * before any tap. Both login and forgot-password reject blank input in a dialog before calling the
 * presenter. A successful login opens OTPVerificationActivity and closes this screen.
 */
package com.belravel.b2c.ui.actvities.login

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import app.base.activity.BaseActivity
import com.belravel.b2c.ui.actvities.mobileVerification.OTPVerificationActivity
import com.belravel.b2c.ui.actvities.signup.RegistrationActivity
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R

class LoginActivity : BaseActivity(), LoginView {

    /**
     * This is lateinit and is set only in initViews, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginPresenter: LoginPresenter<LoginView>
    /**
     * Only the forgot-password listener writes this field; the login listener declares its own
     * local of the same name, which shadows it.
     */
    var phoneNumber: String? = null

    /**
     * The layout is inflated into a plain Dialog. Tapping outside does not close it, so the close
     * image is the only way out. The title text is fixed, and only the subtitle carries the
     * message.
     */
    override fun showErrorMessage(message: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.alert_dialogue_success)
        dialog.setTitle(null)
        dialog.setCanceledOnTouchOutside(false)
        val title = dialog.findViewById<View>(R.id.txtTitle) as TextView
        val subtitle = dialog.findViewById<View>(R.id.txtSubtitle) as TextView
        val tvwCross = dialog.findViewById<View>(R.id.imgClose) as ImageView
        title.text = "Success"
        subtitle.text = message
        tvwCross.setOnClickListener { dialog.dismiss() }
        // A transparent window background leaves only the layout's own background visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.PassChangeDialogAnimation
        dialog.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initViews() {
        loginPresenter = LoginPresenter()
        loginPresenter.attachView(this)
    }

    override fun onPostInit() {
        super.onPostInit()
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val phoneNumber = findViewById<AppCompatEditText>(R.id.edtMob).text.toString().trim()
            val password = findViewById<AppCompatEditText>(R.id.edtPwd).text.toString().trim()
            // The first blank field wins. For example, if both fields are empty, only "Please
            // enter mobile number" is shown. A whitespace-only entry counts as blank because the
            // locals are trimmed.
            val errorMessage = when {
                phoneNumber == "" -> "Please enter mobile number"
                password == "" -> "Please enter password"
                else -> {
                    // This reads both fields from the views again instead of passing the trimmed
                    // locals. It then returns so that the error dialog below is skipped.
                    loginPresenter.verifyOtp(
                        findViewById<AppCompatEditText>(R.id.edtMob).text.toString(),
                        findViewById<AppCompatEditText>(R.id.edtPwd).text.toString()
                    )
                    return@setOnClickListener
                }
            }
            // This line is reached only when one of the two fields is blank.
            CommonUtils.showErrorDialog(this, "Message", errorMessage)
        }
        // Registration navigation
        findViewById<TextView>(R.id.txtReg).setOnClickListener {
            startActivity(Intent(this, RegistrationActivity::class.java))
        }
        // Forgot password
        findViewById<TextView>(R.id.txtFgtPwd).setOnClickListener {
            // The untrimmed text is stored. The check trims it, so "   " is rejected, but any text
            // that passes is sent exactly as typed.
            phoneNumber = findViewById<AppCompatEditText>(R.id.edtMob).text.toString()
            if (phoneNumber?.trim() == "") {
                CommonUtils.showErrorDialog(this, "Message", "Please enter valid phone number")
                return@setOnClickListener
            }
            // This `!!` cannot fail, because the field was just assigned a non-null String from
            // toString().
            loginPresenter.sendOtp(phoneNumber!!)
        }
    }

    /**
     * The presenter calls this after a successful login. Calling finish() removes the login
     * screen, so pressing Back on the OTP screen does not return here.
     */
    override fun showLoginSuccess() {
        startActivity(Intent(this, OTPVerificationActivity::class.java))
        intent.addFlags(0)
        finish()
    }

    override fun showLoading() {
        super.showLoading()
        // The safe call covers a layout with no progressbar view; in that case only the base
        // class's loading indicator shows.
        findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    /**
     * The OTP-sent message appears in the same generic "Message" dialog that the validation errors
     * use.
     */
    override fun showOtpSent(message: String) {
        CommonUtils.showErrorDialog(this, "Message", message)
    }

    override fun showOtpVerifyError(message: String) {
        CommonUtils.showErrorDialog(this, "Message", message)
    }
}
