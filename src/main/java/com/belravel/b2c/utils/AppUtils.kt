package com.belravel.b2c.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse

/**
 * The helpers that CommonUtils doesn't have: the network error texts, the payment status values,
 * sharing and referral, the mock-location check and text truncation. Everything both classes
 * would name (showToast, showErrorDialog, showAlertDialog, convertDateFormat, formatCurrency,
 * dialNumber, getDaySuffix, copyTextWithToast, isoDateFormat, genericErrorMessage, paymentApiKey,
 * clientId) lives in CommonUtils only.
 */
object AppUtils {

    const val NO_INTERNET_CONNECTION = "No internet connection. Please check your connection and try again."

    const val SOMETHING_WENT_WRONG = CommonUtils.genericErrorMessage

    /** Payment status sent to the server after a card payment succeeded. */
    const val RAVE_PAYMENT_STATUS_PASS = "success"

    /** Payment status sent to the server after a card payment failed or was cancelled. */
    const val RAVE_PAYMENT_STATUS_FAIL = "failure"

    /** The card-payment gateway keys, the same placeholders as CommonUtils.paymentApiKey / clientId. */
    const val RAVE_PUBLIC_KEY = CommonUtils.paymentApiKey
    const val RAVE_ENCRYPTION_KEY = CommonUtils.clientId

    /** Format of the dates doctors' records carry (start_date, dob): "15-06-2010". */
    const val DATEFORMAT = "dd-MM-yyyy"

    /** Longer descriptions are shown cut to this many characters by [showTruncatedText]. */
    const val MAX_CHARACTERS = 150

    /** Placeholder in [SHARE_APP_TEXT] replaced by the referral link. */
    const val DEEP_LINK_TEXT = "{deep_link}"

    /** Placeholder in [SHARE_APP_TEXT] replaced by the user's referral code. */
    const val MY_INVITE_CODE = "{invite_code}"

    const val SHARE_APP_TEXT = "Order medicines, book lab tests and consult doctors with SmartBuy. " +
        "Sign up with my invite code $MY_INVITE_CODE and earn rewards on your first order: $DEEP_LINK_TEXT"

    /** Host of the app's own links (the share texts point there). */
    private const val APP_LINK_HOST = "https://app-links.example"

    /** Preference key the share screen reads the referral link from. */
    private const val DEEP_LINK_KEY = "deep_link"

    private const val WHATSAPP_PACKAGE = "com.whatsapp"
    private const val MESSENGER_PACKAGE = "com.facebook.orca"
    private const val FACEBOOK_PACKAGE = "com.facebook.katana"

    // ---------------------------------------------------------------- dates

    /** Rewrites a date from [inputFormat] to [outputFormat]; see CommonUtils.convertDateFormat. */
    @JvmStatic
    fun getFormattedDate(date: String?, inputFormat: String, outputFormat: String): String {
        return CommonUtils.convertDateFormat(date, inputFormat, outputFormat)
    }

    /** Rewrites a date of birth from [inputFormat] to [outputFormat]; see CommonUtils.convertDateFormat. */
    @JvmStatic
    fun changeDateFormat(date: String?, inputFormat: String, outputFormat: String): String {
        return CommonUtils.convertDateFormat(date, inputFormat, outputFormat)
    }

    // ---------------------------------------------------------------- text

    /**
     * Shows the first [MAX_CHARACTERS] characters of [text] followed by "... Read more"; a tap on
     * "Read more" shows the whole text. Shorter texts are shown whole.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun showTruncatedText(activity: Activity?, text: String?, textView: TextView) {
        val fullText = text ?: ""
        if (fullText.length <= MAX_CHARACTERS) {
            textView.text = fullText
            return
        }
        val readMore = "Read more"
        val builder = SpannableStringBuilder(fullText.substring(0, MAX_CHARACTERS).trimEnd())
        builder.append("... ")
        val start = builder.length
        builder.append(readMore)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                textView.movementMethod = null
                textView.text = fullText
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    // ---------------------------------------------------------------- device checks

    /**
     * Labels of the other installed apps that ask for the mock-location permission (fake GPS
     * apps). System apps and this app are not counted.
     */
    @JvmStatic
    fun areThereMockPermissionApps(context: Context): ArrayList<String> {
        val apps = ArrayList<String>()
        val pm = context.packageManager
        val packages = try {
            @Suppress("DEPRECATION")
            pm.getInstalledApplications(PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            DebugLog.log("areThereMockPermissionApps: $e")
            return apps
        }
        for (app in packages) {
            if (app.packageName == context.packageName) continue
            if (app.flags and ApplicationInfo.FLAG_SYSTEM != 0) continue
            try {
                @Suppress("DEPRECATION")
                val info = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
                val permissions = info.requestedPermissions ?: continue
                if (permissions.any { it == Manifest.permission.ACCESS_MOCK_LOCATION }) {
                    apps.add(pm.getApplicationLabel(app).toString())
                }
            } catch (e: PackageManager.NameNotFoundException) {
                DebugLog.log("areThereMockPermissionApps: ${e.message}")
            }
        }
        return apps
    }

    // ---------------------------------------------------------------- referral and sharing

    /**
     * Builds the user's referral link (the app's link host with the referral code of the stored
     * "user_data") and stores it under "deep_link", where the share buttons read it. Without a
     * signed-in user nothing is stored.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun createReferralLink(context: Context?) {
        val user = try {
            FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
        } catch (e: Exception) {
            DebugLog.log("createReferralLink: $e")
            null
        } ?: return
        val code = user.referral_code
        if (code.isNullOrEmpty()) return
        val link = Uri.parse(APP_LINK_HOST).buildUpon()
            .appendPath("invite")
            .appendQueryParameter("invite_code", code)
            .build()
            .toString()
        FastSave.getInstance().saveString(DEEP_LINK_KEY, link)
    }

    /**
     * Shares [text] through WhatsApp: to [phoneNumber] when one is given, otherwise through
     * WhatsApp's own chat picker. Without WhatsApp a toast says so.
     */
    @JvmStatic
    fun shareOnWhatsApp(context: Context?, phoneNumber: String?, text: String) {
        if (context == null) return
        val intent = if (phoneNumber.isNullOrBlank()) {
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                setPackage(WHATSAPP_PACKAGE)
                putExtra(Intent.EXTRA_TEXT, text)
            }
        } else {
            val number = phoneNumber.filter { it.isDigit() }
            Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$number?text=" + Uri.encode(text)))
                .setPackage(WHATSAPP_PACKAGE)
        }
        startOrToast(context, intent, "WhatsApp is not installed")
    }

    /** Shares [text] through Facebook Messenger; without it a toast says so. */
    @JvmStatic
    fun shareOnMessenger(context: Context?, text: String) {
        if (context == null) return
        startOrToast(context, plainTextIntent(text).setPackage(MESSENGER_PACKAGE), "Messenger is not installed")
    }

    /**
     * Shares [text] through the Facebook app; without it the Facebook share page opens in the
     * browser with the link of the text.
     */
    @JvmStatic
    fun shareOnFacebook(context: Context?, text: String) {
        if (context == null) return
        try {
            context.startActivity(withNewTaskIfNeeded(context, plainTextIntent(text).setPackage(FACEBOOK_PACKAGE)))
        } catch (e: ActivityNotFoundException) {
            val link = Regex("https?://\\S+").find(text)?.value ?: APP_LINK_HOST
            val web = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link))
            )
            startOrToast(context, web, "Facebook is not available")
        }
    }

    /** Shares [text] through any app the user picks. */
    @JvmStatic
    fun shareText(context: Context?, text: String) {
        if (context == null) return
        val chooser = Intent.createChooser(plainTextIntent(text), "Share via")
        startOrToast(context, chooser, "No app found to share with")
    }

    private fun plainTextIntent(text: String): Intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }

    private fun withNewTaskIfNeeded(context: Context, intent: Intent): Intent {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private fun startOrToast(context: Context, intent: Intent, notFoundMessage: String) {
        try {
            context.startActivity(withNewTaskIfNeeded(context, intent))
        } catch (e: ActivityNotFoundException) {
            CommonUtils.showToast(context, notFoundMessage)
        }
    }
}
