package com.belravel.b2c.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Reads the parts of a date string.
 */
object DateHelper {

    /**
     * Parses [date] with [format] (strictly, so "31-02-2020" is refused) and returns
     * (day, month 1-based, year): "15-06-2010" with "dd-MM-yyyy" gives (15, 6, 2010). Null when the
     * date is null, blank or doesn't match.
     */
    @JvmStatic
    fun getDateParts(date: String?, format: String): Triple<Int, Int, Int>? {
        if (date.isNullOrBlank()) return null
        return try {
            val parser = SimpleDateFormat(format, Locale.ENGLISH)
            parser.isLenient = false
            val parsed = parser.parse(date.trim()) ?: return null
            val calendar = Calendar.getInstance()
            calendar.time = parsed
            Triple(
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR)
            )
        } catch (e: ParseException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
