package com.belravel.b2c.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.event.UnauthorizedEvent
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import org.json.JSONObject
import retrofit2.Response
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * App-wide helpers: dialogs and toasts, amount and date formatting, input checks, calls and asset
 * reading. Every member is static for Java callers (CdnUploader) and is called as
 * CommonUtils.x(...) from Kotlin. AppUtils holds only what is not here.
 */
object CommonUtils {

    /** Date-time format of the server's timestamps (added_on, order_date, slot dates), in UTC. */
    const val isoDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /** The same format under its constant-style name. */
    const val ISO_DATE_FORMAT = isoDateFormat

    const val genericErrorMessage = "Something went wrong. Please try again."

    /** Public key of the card-payment gateway (Rave). A placeholder: no real key is kept here. */
    const val paymentApiKey = "YOUR_RAVE_PUBLIC_KEY"

    /** Encryption key of the card-payment gateway (Rave). A placeholder: no real key is kept here. */
    const val clientId = "YOUR_RAVE_ENCRYPTION_KEY"

    /** Used when the currency string resource can't be read (no Resources at hand). */
    private const val DEFAULT_CURRENCY_SYMBOL = "₦"

    private const val DISPLAY_DATE_FORMAT = "dd-MM-yyyy"

    private val EMAIL_REGEX = Regex(
        "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    )

    // ---------------------------------------------------------------- dialogs and toasts

    /**
     * Shows a dialog with the title, the message and an OK button. Without an activity that can
     * show windows (null, finishing or an application context) the message becomes a toast.
     */
    @JvmStatic
    fun showErrorDialog(context: Context?, title: String?, message: String?) {
        if (context == null) return
        val activity = findActivity(context)
        if (activity == null || activity.isFinishing) {
            showToast(context.applicationContext ?: context, message)
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /** Same dialog as [showErrorDialog], for notices that are not errors. */
    @JvmStatic
    fun showAlertDialog(context: Context?, title: String?, message: String?) {
        showErrorDialog(context, title, message)
    }

    /** Same dialog as [showErrorDialog]. */
    @JvmStatic
    fun showAlert(context: Context?, title: String?, message: String?) {
        showErrorDialog(context, title, message)
    }

    /** A short toast; does nothing without a context or a message. */
    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Copies the text to the clipboard and says so in a toast. */
    @JvmStatic
    fun copyTextWithToast(context: Context?, text: String?) {
        if (context == null || text == null) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(ClipData.newPlainText("text", text))
        showToast(context, "Copied to clipboard")
    }

    /**
     * For a response that is not a success: 401 posts UnauthorizedEvent (the session is over), any
     * other code shows the server's message (mobile_msg, else msg, from the error body) or the
     * generic error in a dialog.
     */
    @JvmStatic
    fun handleErrorResponse(activity: Activity?, response: Response<*>?) {
        if (response == null) {
            showErrorDialog(activity, "Message", genericErrorMessage)
            return
        }
        if (response.code() == 401) {
            NYBus.get().post(UnauthorizedEvent())
            return
        }
        if (response.isSuccessful) return
        var message: String? = null
        try {
            val body = response.errorBody()?.string()
            if (!body.isNullOrEmpty()) {
                val json = JSONObject(body)
                message = json.optString("mobile_msg").ifEmpty { json.optString("msg") }
            }
        } catch (e: Exception) {
            DebugLog.log("handleErrorResponse: $e")
        }
        showErrorDialog(activity, "Message", if (message.isNullOrEmpty()) genericErrorMessage else message)
    }

    // ---------------------------------------------------------------- amounts

    /**
     * Formats an amount, sent as text ("1500", "1500.5", "1500.50") or as a number, with thousands
     * separators and two decimals, e.g. "1,500.50"; with [withSymbol] the currency string comes
     * first: "₦ 1,500.50". Text that is not a number is shown as it is; null or blank counts as 0.
     */
    @JvmStatic
    fun formatCurrency(res: Resources?, amount: Any?, withSymbol: Boolean): String {
        val money = decimalFormat("#,##0.00")
        val formatted = when (amount) {
            null -> money.format(0)
            is Number -> money.format(amount.toDouble())
            else -> {
                val value = amount.toString().trim()
                if (value.isEmpty()) money.format(0)
                else value.replace(",", "").toDoubleOrNull()?.let { money.format(it) } ?: value
            }
        }
        return if (withSymbol) "${currencySymbol(res)} $formatted" else formatted
    }

    /** The same as [formatCurrency]. */
    @JvmStatic
    fun formatPrice(res: Resources?, amount: Any?, withSymbol: Boolean): String {
        return formatCurrency(res, amount, withSymbol)
    }

    /**
     * Formats a count or amount (Int, Long, Float, Double or numeric text) with thousands
     * separators and at most two decimals: 1500 gives "1,500", 2.5 gives "2.5". Text that is not
     * a number comes back as it is. Null gives null, so callers can fall back with ?:.
     */
    @JvmStatic
    fun formatNumber(value: Any?): String? {
        val number: Double = when (value) {
            null -> return null
            is Number -> value.toDouble()
            else -> {
                val text = value.toString().trim()
                if (text.isEmpty()) return text
                text.replace(",", "").toDoubleOrNull() ?: return text
            }
        }
        return decimalFormat("#,##0.##").format(number)
    }

    /**
     * Extension form, imported as com.belravel.b2c.utils.CommonUtils.formatNumber (RechargeFragment):
     * amount.formatNumber(). A null receiver gives "0".
     */
    @JvmName("formatNumberOf")
    fun Any?.formatNumber(): String = formatNumber(this) ?: "0"

    /** Wallet amounts (healthies, naira) as whole formatted numbers; null gives "0". */
    @JvmStatic
    fun formatWalletAmount(value: Any?): String = formatNumber(value) ?: "0"

    // ---------------------------------------------------------------- dates

    /** A date picked in a date picker (0-based month) as "dd-MM-yyyy", e.g. (1990, 2, 5) → "05-03-1990". */
    @JvmStatic
    fun formatDate(year: Int, month: Int, day: Int): String {
        return String.format(Locale.ENGLISH, "%02d-%02d-%04d", day, month + 1, year)
    }

    /**
     * Splits a date in [format] into [day, month (1-based), year]: "05-03-1992" with "dd-MM-yyyy"
     * gives [5, 3, 1992]. A date that can't be read gives today's parts.
     */
    @JvmStatic
    fun parseDateParts(date: String?, format: String): IntArray {
        val parts = DateHelper.getDateParts(date, format)
        if (parts != null) return intArrayOf(parts.first, parts.second, parts.third)
        val today = Calendar.getInstance()
        return intArrayOf(
            today.get(Calendar.DAY_OF_MONTH),
            today.get(Calendar.MONTH) + 1,
            today.get(Calendar.YEAR)
        )
    }

    /**
     * Rewrites a date from [inputFormat] to [outputFormat] in the device's zone, e.g. "05-03-1990"
     * from "dd-MM-yyyy" to "yyyy-MM-dd" gives "1990-03-05". A date that doesn't match comes back
     * unchanged; null gives "".
     */
    @JvmStatic
    fun convertDateFormat(date: String?, inputFormat: String, outputFormat: String): String {
        if (date.isNullOrEmpty()) return ""
        return try {
            val parsed = SimpleDateFormat(inputFormat, Locale.ENGLISH).parse(date)
                ?: return date
            SimpleDateFormat(outputFormat, Locale.ENGLISH).format(parsed)
        } catch (e: ParseException) {
            date
        } catch (e: IllegalArgumentException) {
            date
        }
    }

    /**
     * Reads a server timestamp ([isoDateFormat], UTC) and writes it in [outputFormat] in the
     * device's zone. A value that doesn't match comes back unchanged; null gives "".
     */
    @JvmStatic
    fun formatUtcDate(date: String?, outputFormat: String): String {
        if (date.isNullOrEmpty()) return ""
        return try {
            val input = SimpleDateFormat(isoDateFormat, Locale.ENGLISH)
            input.timeZone = TimeZone.getTimeZone("UTC")
            val parsed = input.parse(date) ?: return date
            SimpleDateFormat(outputFormat, Locale.ENGLISH).format(parsed)
        } catch (e: ParseException) {
            date
        } catch (e: IllegalArgumentException) {
            date
        }
    }

    /** English ordinal suffix of a day of the month: 1 "st", 2 "nd", 3 "rd", 11–13 "th", 22 "nd". */
    @JvmStatic
    fun getDaySuffix(day: Int): String {
        if (day % 100 in 11..13) return "th"
        return when (day % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    // ---------------------------------------------------------------- text

    /** The first entry of a comma-separated list (image URLs), trimmed; null gives "". */
    @JvmStatic
    fun getFirstToken(text: String?): String {
        if (text == null) return ""
        return text.split(",").firstOrNull { it.isNotBlank() }?.trim() ?: ""
    }

    /** Digits only, at least one: "0803" is numeric, "", "12a" and "1.5" are not. */
    @JvmStatic
    fun isNumeric(text: String?): Boolean {
        return !text.isNullOrEmpty() && text.all { it in '0'..'9' }
    }

    @JvmStatic
    fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrBlank() && EMAIL_REGEX.matches(email.trim())
    }

    /** "john DOE" gives "John Doe"; null gives "". */
    @JvmStatic
    fun toTitleCase(text: String?): String {
        if (text == null) return ""
        return text.split(" ").joinToString(" ") { word ->
            word.lowercase(Locale.ENGLISH).replaceFirstChar { it.titlecase(Locale.ENGLISH) }
        }
    }

    /** A text file of the app's assets (e.g. "data/account_profile.json"), or null if it can't be read. */
    @JvmStatic
    fun readAssetFile(context: Context?, fileName: String): String? {
        if (context == null) return null
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            DebugLog.log("readAssetFile $fileName: $e")
            null
        }
    }

    // ---------------------------------------------------------------- calls

    /**
     * Calls the number when CALL_PHONE is granted, otherwise opens the dialer with it. Blank
     * numbers are ignored.
     */
    @JvmStatic
    fun dialNumber(activity: Activity?, number: String?) {
        if (activity == null || number.isNullOrBlank()) return
        val uri = Uri.parse("tel:" + number.trim())
        val canCall = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) ==
            PackageManager.PERMISSION_GRANTED
        try {
            activity.startActivity(Intent(if (canCall) Intent.ACTION_CALL else Intent.ACTION_DIAL, uri))
        } catch (e: Exception) {
            // No phone app, or the call was refused: fall back to the dialer once.
            try {
                if (canCall) activity.startActivity(Intent(Intent.ACTION_DIAL, uri))
                else showToast(activity, "No app found to make a call")
            } catch (e2: Exception) {
                showToast(activity, "No app found to make a call")
            }
        }
    }

    /** The same as [dialNumber]. */
    @JvmStatic
    fun makePhoneCall(activity: Activity?, number: String?) {
        dialNumber(activity, number)
    }

    // ---------------------------------------------------------------- private

    private fun currencySymbol(res: Resources?): String {
        if (res == null) return DEFAULT_CURRENCY_SYMBOL
        return try {
            res.getString(R.string.currency)
        } catch (e: Resources.NotFoundException) {
            DEFAULT_CURRENCY_SYMBOL
        }
    }

    private fun decimalFormat(pattern: String): DecimalFormat =
        DecimalFormat(pattern, DecimalFormatSymbols(Locale.ENGLISH))

    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
