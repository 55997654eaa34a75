/*
 * Provides helpers for turning stored date strings into readable text and for reformatting dates,
 * and keeps device-calendar entries for appointments. The calendar helpers share one persisted
 * model under the FastSave key "appointment_calendar_event", which pairs appointment ids with
 * calendar event ids. addAppointmentToCalendar inserts an event and records the pair through
 * addCalendarMapping. deleteCalendarEvent later finds that pair, deletes the event row and drops
 * the pair through removeCalendarMapping. Other members are stateless text, view, price and
 * distance helpers; the ones outside the companion object need a DateExperienceUtils instance.
 */
package com.belravel.b2c.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.provider.CalendarContract
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng
import com.belravel.b2c.data.network.models.other.common.AppointmentCalendarEventModel
import com.belravel.b2c.data.network.models.other.common.CalendarEventData
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.requests.diagnostic.SummaryTestListRequest
import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse
import com.mecure.smartbuy.R

import com.appizona.yehiahd.fastsave.FastSave

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlin.math.roundToInt

class DateExperienceUtils {

    /**
     * Companion members can be called as DateExperienceUtils.name or through the companion's own
     * name, helpers.
     */
    companion object helpers {
        /**
         * Declared var, so it can be reassigned at run time; reformatUtcDate reads the current
         * value on every call.
         */
        var DB_DEFAULT_DATE_FORMAT: String = "yyyy-MM-dd HH:mm:ss"
        var DB_DEFAULT_DATE_ONLY_FORMAT: String = "yyyy-MM-dd"

        /**
         * Returns [day, month, year] with month in 1..12, e.g. "2020-03-15" with "yyyy-MM-dd"
         * gives [15, 3, 2020]. If parsing fails, the exception is only logged and parsed keeps the
         * Date() created at entry, so the caller gets today's day, month and year.
         */
        fun parseDateParts(orderPlaced: String, inputFormat : String) : IntArray{
            val format = SimpleDateFormat(inputFormat, Locale.ENGLISH)
            var parsed = Date()
            try {
                parsed = format.parse(orderPlaced)
            } catch (e: ParseException) {
                DebugLog.log("getDateFromString: " + e.localizedMessage)
            }

            val cal: Calendar = Calendar.getInstance()
            cal.time = parsed
            val day: Int = cal.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH is zero-based, so one is added to return a 1..12 month.
            val month: Int = cal.get(Calendar.MONTH) + 1
            val year: Int = cal.get(Calendar.YEAR)

            DebugLog.log("Month - " + cal.get(Calendar.MONTH) + " " + month)

            return intArrayOf(day, month, year)
        }

        /**
         * Builds the age text from year and month field differences against today; day-of-month is
         * used only when the whole months come to zero. Any exception yields "". Worked example:
         * today in month index 4 of year Y, birth in month index 7 of year Y-5 gives years=5 and
         * months=-3. totalMonths is 57, so totalY=4 and totalM=9, and the result is "4 years".
         */
        fun calculateAge(date: String, format: String = DB_DEFAULT_DATE_ONLY_FORMAT) : String {
            return try {
                val (day, month, year) = parseDateParts(date, format)
                // Turns the 1-based month from parseDateParts back into the zero-based month that
                // GregorianCalendar expects.
                val currentMonth = month - 1
                val dateToTest: Calendar = GregorianCalendar(year, currentMonth, day)
                val today: Calendar = GregorianCalendar()
                today.time = Date()

                val years: Int = today.get(Calendar.YEAR) - dateToTest.get(Calendar.YEAR)

                // Get difference between months
                val months: Int = today.get(Calendar.MONTH) - dateToTest.get(Calendar.MONTH)

                // Only the day-of-month fields are compared, so this value can be negative, e.g.
                // day 3 today against day 20 gives -17.
                val days: Int = today.get(Calendar.DAY_OF_MONTH) - dateToTest.get(Calendar.DAY_OF_MONTH)

                // Folding everything into months lets a negative month difference borrow from the
                // years, e.g. 5 years and -3 months become 57 months, which is 4 years and 9
                // months.
                val totalMonths: Int = (years * 12) + months
                val totalY: Int = (totalMonths / 12)
                val totalM: Int = (totalMonths % 12)
                DebugLog.log("Total Months - $totalMonths || Experience - ${totalY}y, ${totalM}m")

                when {
                    // Reached when the date falls in the current month of the current year, or in
                    // the future. Any days value of 1 or less takes the singular "day".
                    totalY <= 0 && totalM <= 0 -> {
                        "$days ${if (days > 1) "days" else "day"}"
                    }
                    totalY > 0 -> {
                        val y = if (totalY > 1) "years" else "year"
                        "$totalY $y"
                    }
                    else -> {

                        val m = if (totalM > 1) "months" else "month"
                        val expText = "$totalM $m"

                        if (totalM <= 0) return ""

                        expText
                    }
                }
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Follows the same month arithmetic as calculateAge but takes its parts from
         * DateHelper.getDateParts. The !! makes a null result throw, and the catch turns that into
         * "". The month count goes after the dot as a whole number, not as a fraction of a year.
         * For example, 27 total months give totalY=2 and totalM=3, which is shown as "2.3 years".
         */
        fun formatExperience(orderPlaced: String, inputFormat : String) : String {
            return try {
                val (day, month, year) = DateHelper.getDateParts(orderPlaced, inputFormat)!!
                val currentMonth = month - 1
                val dateToTest: Calendar = GregorianCalendar(year, currentMonth, day)
                val today: Calendar = GregorianCalendar()
                today.time = Date()

                val years: Int = today.get(Calendar.YEAR) - dateToTest.get(Calendar.YEAR)

                // Get difference between months
                val months: Int = today.get(Calendar.MONTH) - dateToTest.get(Calendar.MONTH)

                val days: Int = today.get(Calendar.DAY_OF_MONTH) - dateToTest.get(Calendar.DAY_OF_MONTH)

                val totalMonths: Int = (years * 12) + months
                val totalY: Int = (totalMonths / 12)
                val totalM: Int = (totalMonths % 12)
                DebugLog.log("Total Months - $totalMonths || Experience - ${totalY}y, ${totalM}m")

                when {
                    totalY <= 0 && totalM <= 0 -> {
                        // A negative day difference within the same month, such as a start date
                        // later this month, gives "0 year" instead of a day count.
                        if (days >= 0) "$days ${if (days > 1) "days" else "day"}" else "0 year"
                    }
                    totalY > 0 && totalM <= 0 -> {

                        val y = if (totalY > 1) "years" else "year"

                        val expText = "$totalY $y"

                        expText
                    }
                    totalY <= 0 && totalM > 0 -> {

                        val m = if (totalY > 1) "years" else "year"

                        // Here totalY is 0 or less, so the unit is always "year", e.g. five months
                        // give "0.5 year".
                        val expText = "0.$totalM $m"

                        expText
                    }
                    else -> {

                        val y = if (totalY > 1) "years" else "year"

                        val expText = "$totalY.$totalM $y"

                        expText
                    }
                }
            } catch (e: Exception) {
                ""
            }
        }


        /**
         * Type 1 maps to the profile placeholder, 2 to the product placeholder and 3 to the
         * prescription placeholder. Any other value also falls back to the product placeholder.
         */
        fun getPlaceholderResId(type: Int): Int {
            return when (type) {
                1 -> R.drawable.ic_profile_placeholder
                2 -> R.drawable.placeholder_product
                3 -> R.drawable.ic_prescription_placeholder
                else -> R.drawable.placeholder_product
            }
        }

        /**
         * Returns two uppercase letters when it can. "alpha beta" gives "AB", a single word such
         * as "alpha" gives "AL", "a" gives "A", and blank text gives "".
         */
        fun getInitials(text: String): String {
            // Splits on single spaces only, so "alpha  beta" yields ["alpha", "", "beta"].
            // substring then throws on the empty second entry, and the catch below returns "".
            val names = text.trim().split(" ", ignoreCase = true)
            if (names.isNotEmpty() && names[0].isNotEmpty()) {
                return when {
                    names.size > 1 -> {
                        try {
                            "${names[0].trim().substring(0,1)}${names[1].trim().substring(0,1)}".uppercase(Locale.getDefault())
                        } catch (e: StringIndexOutOfBoundsException) {
                            ""
                        }
                    }
                    // For a single word, the first two characters of the trimmed text are used.
                    names[0].length > 1 -> text.trim().substring(0,2).uppercase(Locale.getDefault())
                    else -> text.trim().substring(0,1).uppercase(Locale.getDefault())
                }
            }
            return ""
        }

        /**
         * Parses dateString with DB_DEFAULT_DATE_FORMAT as UTC and formats it with newFormat. It
         * logs and returns "" on any failure, unlike reformatDate, which returns the input
         * unchanged.
         */
        fun reformatUtcDate(dateString: String, newFormat: String): String {

            // dateString will be in TimeZone UTC
            return try {
                val format = SimpleDateFormat(DB_DEFAULT_DATE_FORMAT, Locale.getDefault())
                format.timeZone = TimeZone.getTimeZone("UTC")
                val myDate = format.parse(dateString)
                // A new SimpleDateFormat starts in the device's default time zone, and that is the
                // zone used to render the output.
                val newSimpleDateFormat = SimpleDateFormat(newFormat, Locale.getDefault())
                // set the time zone into the device's default time zone
                format.timeZone = TimeZone.getDefault()
                val newText = newSimpleDateFormat.format(myDate)
                DebugLog.log("NEW DATE = $newText")
                newText
            } catch (ex: Exception) {
                DebugLog.log("DATE ERROR = ${ex.message}")
                ""
            }
        }

        /**
         * Parses with oldFormat and re-renders with newFormat, keeping the same instant in the
         * device zone. If parsing fails or either pattern is invalid, the original string comes
         * back untouched, so callers never get an empty value from a bad input.
         */
        fun reformatDate(dateString: String, oldFormat: String, newFormat: String): String {
            return try {
                val format = SimpleDateFormat(oldFormat, Locale.getDefault())
                val myDate = format.parse(dateString)
                val newSimpleDateFormat = SimpleDateFormat(newFormat, Locale.getDefault())
                newSimpleDateFormat.format(myDate)
            } catch (ex: Exception) {
                dateString
            }
        }

        /**
         * Opens this app's store page through the market: scheme first. NO_HISTORY keeps the store
         * out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK open it as a separate task.
         * When no app handles market:, the web store page is opened instead; that second
         * startActivity is outside the try.
         */
        fun openPlayStore(context: Context) {
            val uri = Uri.parse("market://details?id=${context.packageName}")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                context.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
                    )
                )
            }
        }

        /**
         * Returns the new event's id, the last path segment of the inserted URI, or "" when
         * anything throws. The event row is written only when WRITE_CALENDAR is granted.
         */
        fun addAppointmentToCalendar(activity: Activity, data: CalendarEventData) : String? {
            return try {
                // Every event is written into the calendar whose id is 1.
                val calId = 1
                val tz: TimeZone = TimeZone.getDefault()


                //Creating Events
                val evDetails = ContentValues()
                evDetails.put(CalendarContract.Events.CALENDAR_ID, calId)
                evDetails.put(CalendarContract.Events.TITLE, data.title)
                evDetails.put(
                    CalendarContract.Events.DESCRIPTION,
                    data.description ?: "Click below link from your mobile to open app - \nhttps://app-links.example"
                )
                evDetails.put(CalendarContract.Events.ALL_DAY, data.allDay)
                evDetails.put(CalendarContract.Events.DTSTART, data.startDateTime)
                evDetails.put(CalendarContract.Events.DTEND,
                    data.endDateTime
                )
                // Tags the event with the device zone, so the DTSTART and DTEND millisecond values
                // are shown in local time.
                evDetails.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)
                evDetails.put(CalendarContract.Events.HAS_ALARM, data.hasAlarm)
                evDetails.put(CalendarContract.Events.STATUS, 1)

                val result = ContextCompat.checkSelfPermission(
                    activity.applicationContext,
                    Manifest.permission.WRITE_CALENDAR
                )
                // A null uri marks that the insert was skipped for lack of permission, or that the
                // provider returned no row.
                val uri = if (result != PackageManager.PERMISSION_GRANTED) null
                else {
                    // For Creating Event in Calendar
                    activity.contentResolver.insert(
                        CalendarContract.Events.CONTENT_URI, evDetails
                    )
                }

                // The toast is shown only after a successful insert.
                if (uri != null) showToast(activity.applicationContext, "Appointment details added in your calendar")


                // The reminders table is addressed under the same provider root that
                // findCalendarProviderUri detects, which already ends with a slash.
                val REMINDERS_URI = Uri.parse(findCalendarProviderUri(activity) + "reminders")


                // Create Event Reminders
                val values = ContentValues()
                // Links the reminder to the id taken from the inserted event's URI; this is null
                // when no event was inserted.
                values.put(CalendarContract.Reminders.EVENT_ID, uri?.lastPathSegment?.toLong())
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                values.put(CalendarContract.Reminders.MINUTES, 0)
                activity.contentResolver.insert(REMINDERS_URI, values)
                // The same ContentValues is reused with only METHOD changed, so the event gets
                // both an alert and an email reminder, each firing 0 minutes before the start.
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_EMAIL)
                values.put(CalendarContract.Reminders.MINUTES, 0)
                activity.contentResolver.insert(REMINDERS_URI, values)


                // The non-null assertion throws when the insert was skipped or failed, so without
                // WRITE_CALENDAR the call returns "" and stores no mapping. The reminder inserts
                // above have already run by then.
                addCalendarMapping(AppointmentCalendarEventModel.Mapping(data.appointmentId, uri?.lastPathSegment!!))

                uri?.lastPathSegment
            } catch (e: Exception) {
                DebugLog.log("EX = " + e.message.toString())
                ""
            }
        }

        private fun findCalendarProviderUri(activity: Activity): String? {
            val calendars = Uri.parse("content://calendar/calendars")
            var providerUri: String?
            var managedCursor: Cursor? = null
            try {
                managedCursor = activity.managedQuery(calendars, null, null, null, null)
            } catch (e: Exception) {
                // query failed, the other provider is tried below
            }
            if (managedCursor != null) {
                providerUri = "content://calendar/"
            } else {
                val calendars_override = Uri.parse("content://com.android.calendar/calendars")
                try {
                    managedCursor = activity.managedQuery(calendars_override, null, null, null, null)
                } catch (e: Exception) {
                    // query failed, no provider found
                }
                if (managedCursor != null) {
                    providerUri = "content://com.android.calendar/"
                } else {
                    // No calendar provider found
                    providerUri = null
                }
            }
            return providerUri
        }

        /**
         * Loads the stored model, removes only the first entry whose appointmentId matches and
         * saves the model back. The eventId of the argument is not compared. An empty or null list
         * returns early without saving.
         */
        private fun removeCalendarMapping(mapping: AppointmentCalendarEventModel.Mapping) {
            val mapList = FastSave.getInstance().getObject("appointment_calendar_event", AppointmentCalendarEventModel::class.java)

            val list = mapList.mapping

            if (list.isNullOrEmpty()) return
            val index = list.indexOfFirst { it.appointmentId == mapping.appointmentId }
            if (index != -1) list.removeAt(index)

            mapList.mapping = list
            FastSave.getInstance().saveObject("appointment_calendar_event", mapList)
        }

        /**
         * Seeds an empty model when nothing is stored, then appends the pair and saves. No
         * duplicate check is made, so adding the same appointment twice keeps two entries, and
         * each removeCalendarMapping call drops one of them.
         */
        private fun addCalendarMapping(mapping: AppointmentCalendarEventModel.Mapping) {
            if (FastSave.getInstance().getObject("appointment_calendar_event", AppointmentCalendarEventModel::class.java) == null)
                FastSave.getInstance().saveObject("appointment_calendar_event", AppointmentCalendarEventModel())

            val mapList = FastSave.getInstance().getObject("appointment_calendar_event", AppointmentCalendarEventModel::class.java)

            val list = mapList.mapping

            list.add(AppointmentCalendarEventModel.Mapping(mapping.appointmentId, mapping.eventId))

            FastSave.getInstance().saveObject("appointment_calendar_event", mapList)
        }

        /**
         * Finds the first stored pair for data.appointmentId and deletes the event row by the
         * stored eventId, appended to Events.CONTENT_URI. It then removes the pair and stops
         * looping. Any exception is logged and swallowed, including a SecurityException from the
         * provider or a null eventId hitting !!, so the caller is never told whether the delete
         * happened.
         */
        fun deleteCalendarEvent(context: Context, data: CalendarEventData) {
            try {
                val map = FastSave.getInstance().getObject("appointment_calendar_event", AppointmentCalendarEventModel::class.java)

                if (map != null) {
                    for (event in map.mapping) {
                        if (event.appointmentId == data.appointmentId) {
                            val deleteUri: Uri?
                            deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId!!.toLong())
                            val rows: Int = context.contentResolver.delete(deleteUri, null, null)
                            DebugLog.log("Event ${data.eventId} Deleted - $rows")

                            if (!event.appointmentId.isNullOrEmpty()) {
                                removeCalendarMapping(AppointmentCalendarEventModel.Mapping(event.appointmentId, data.eventId))
                            }
                            // Ends the loop right after the stored list has been changed, so only
                            // one pair is handled per call.
                            break
                        }
                    }
                }

            } catch (e: Exception) {
                DebugLog.log("ERROR EVENT DELETE - " + e.message.toString())
            }
        }

        /**
         * Copies six fields of each test into a request object, keeping the input order; an empty
         * input gives an empty list.
         */
        fun toSummaryTests(testList: ArrayList<ModelDiagnosticTest>) : ArrayList<SummaryTestListRequest> {
            val list = arrayListOf<SummaryTestListRequest>()

            for (test in testList) list.add(
                SummaryTestListRequest(
                    test.id,
                    test.name,
                    test.home_blood_collection,
                    test.rate,
                    test.discounted_rate,
                    test.type
                )
            )
            return list
        }

        /**
         * The date of birth goes from yyyy-MM-dd to dd-MM-yyyy; an unparsable value passes through
         * reformatDate unchanged. Any exception while reading or converting the fields returns
         * null instead of a partial member.
         */
        fun toFamilyMember(familyMembers: GetAppointmentListResponse.Data.PatientInfo) : MyFamily? {
            return try {
                val id = familyMembers.id.toInt()
                val firstName = familyMembers.first_name
                val lastName = familyMembers.last_name
                val gender = familyMembers.gender
                val dateOfBirth = reformatDate(familyMembers.dob, "yyyy-MM-dd", "dd-MM-yyyy")
                MyFamily(gender, id = id, dob = dateOfBirth, last_name = lastName, first_name = firstName)
            } catch (e: Exception) {
                null
            }
        }

        fun formatQty(qty: String) : String {
            return "Qty $qty"
        }

        fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
            Toast.makeText(context, message, duration).show()
        }
    }

    /**
     * Returns 100 minus discount as a percentage of oldPrice, rounded, e.g. discount 75 and
     * oldPrice 100 give 25. Float division by zero does not throw. For 0/0 the NaN makes
     * roundToInt throw IllegalArgumentException, and the catch falls back to toInt, which gives 0
     * for NaN.
     */
    fun discountPercent(discount: Float, oldPrice: Float): Int {
        return try {
            (100 - ((discount/oldPrice) * 100)).roundToInt()
        } catch (e: Exception) {
            (100 - ((discount/oldPrice) * 100)).toInt()
        }
    }

    /**
     * Posting to the parent delays the measurement until after layout, when the view's hit
     * rectangle is known. The rectangle grows by expandBy pixels on every side. Setting the
     * parent's touchDelegate replaces any delegate it already had, so each parent can expand only
     * one child this way. The cast throws if the view has no View parent.
     */
    fun expandTouchArea(view: View, expandBy: Int) {

        val parent = view.parent as View
        parent.post(object : Runnable {
            override fun run() {
                val rect = Rect()
                view.getHitRect(rect)
                rect.top -= expandBy
                rect.bottom += expandBy
                rect.left -= expandBy
                rect.right += expandBy
                parent.touchDelegate = TouchDelegate(rect, view)
            }
        })
    }

    /**
     * Accepts ASCII letters, underscores and spaces only; the empty string also matches because of
     * the * quantifier.
     */
    fun isAlphabeticName(str: String): Boolean {
        return Pattern.compile("^[a-z_A-Z ]*$").matcher(str).matches()
    }

    /**
     * A quantity of 0 is counted as 1. With cons=10, coi=2.5 and qty=3 the text is "Earn ₦ 7.5 + ♡
     * 30", and the " + " appears only when both amounts are positive. The view is hidden when
     * neither amount is above zero.
     */
    fun counthealthiesAndNairas(cons: Float = 0f, coi: Float = 0f, qty: Int, view: TextView) {

        var qtyVar = qty
        if (qtyVar == 0) qtyVar = 1

        if (cons > 0f || coi > 0f) {
            view.visibility = View.VISIBLE

            val coinsText: String = if (cons > 0f) "♡ ${formatNumber((cons * qtyVar))}" else ""
            val moneyText: String = if (coi > 0f) "₦ ${formatNumber((coi * qtyVar))}" else ""
            view.text = "Earn $moneyText${if (coi > 0f && cons > 0f) " + " else ""}$coinsText"
        } else view.visibility = View.GONE
    }

    /**
     * hour.toLong() drops the fraction, so 1.9 counts as one hour. 50 gives "Results in: 2 days"
     * and 5 gives "Results in: 5 hours". Any value under one whole hour gives "".
     */
    fun formatResultsIn(hour: Float): String {

        val milliSec = TimeUnit.HOURS.toMillis(hour.toLong())

        val days = TimeUnit.MILLISECONDS.toDays(milliSec)
        return if (days > 0) {
            "Results in: ${days.toInt()}${if (days == 1L) " day" else " days"}"
        } else {
            val hours = TimeUnit.MILLISECONDS.toHours(milliSec)

            if (hours > 0) {
                "Results in: $hours${if (hours == 1L) " hour" else " hours"}"
            } else {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(milliSec)

                if (hours > 0) {
                    "Results in: $minutes${if (minutes == 1L) " min" else " mins"}"
                } else ""
            }
        }
    }

    /**
     * Whole values print without a decimal part, e.g. 3.0 gives "3" while 2.5 gives "2.5".
     */
    fun formatNumber(value: Float): String {
        return try {
            if (value == value.toLong().toFloat()) {
                String.format("%d", value.toLong())
            } else String.format("%s", value)
        } catch (e: NumberFormatException) {
            DebugLog.log(e)
            value.toString()
        }
    }

    /**
     * Location.distanceBetween writes the distance in meters into the first slot of the
     * one-element array, which is then returned as a Double. The result is null when either point
     * is null.
     */
    fun distanceMeters(location1: LatLng?, location2: LatLng?): Double? {
        return if (location1 != null && location2 != null) {
            FloatArray(1).also {
                Location.distanceBetween(location1.latitude, location1.longitude, location2.latitude, location2.longitude, it)
            }[0].toDouble()
        } else null
    }
}
