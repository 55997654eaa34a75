/*
 * Wraps status, messages and an error value around a Data payload. Data nests dates, then titled
 * groups within each date, then single time slots, alongside booking details and a call-centre
 * number.
 */
package com.belravel.b2c.data.network.models.responses

data class DoctorDateTimeSlotResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg: String? = "",
    val data: Data? = Data(),
    val err: Any? = Any()
) {
    /**
     * Each list and nested object defaults to an empty instance, so leaving arguments out never
     * gives null here, although the types still allow null.
     */
    data class Data(
        val list: ArrayList<DateSlot>? = ArrayList(),
        val is_booked: Int = 0,
        val status: String? = "",
        val booking_message: String? = "",
        val booking_data: BookingData? = BookingData(),
        val call_center_number: String? = "",


    ) {
        data class DateSlot(
            val date: String? = "",
            val slots: ArrayList<DaySlot>?=ArrayList()
        ){
            data class DaySlot(
                val title: String? = "",
                val list: ArrayList<TimeSlot>?=ArrayList()
            ){
                data class TimeSlot(
                    val status: Int = 0,
                    val slot: String? = "",
                    val slot_id: Int = 0
                )
            }
        }
        /**
         * Keeps slot_id and appointment_id as strings defaulting to "0", unlike the Int slot_id in
         * TimeSlot, so matching a booking to a slot needs a conversion.
         */
        data class BookingData(
            val date: String? = "",
            val slot: String? = "",
            val slot_id: String? = "0",
            val appointment_id: String? = "0",
            val description:String? = "",
            val doctor_name:String? = "",
            val doctor_photo:String? = "",
            val doctor_description:String? = "",
            val doctor_degree:String? = ""
        )
    }
}
