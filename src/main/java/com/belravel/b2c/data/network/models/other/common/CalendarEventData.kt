/*
 * Holds one calendar event linked to an appointment, with allDay and hasAlarm kept as ints and
 * start and end defaulting to the current time.
 */
package com.belravel.b2c.data.network.models.other.common

import java.util.Calendar

data class CalendarEventData(
    var title:String? ="",
    var description:String? =null,
    var allDay:Int= 0,
    var startDateTime:Long =Calendar.getInstance().timeInMillis,
    // defaults to 15 minutes after now
    var endDateTime:Long =Calendar.getInstance().timeInMillis+1000*60*15,
    var hasAlarm:Int=1,
    var eventId:String? ="",
    var appointmentId:String? ="",
)
