/*
 * Carries one time slot nested under a day slot within a date slot of a doctor date-time response,
 * fixed at construction and returned by one getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse;

public final class TimeSlotHolder {
    private final DoctorDateTimeSlotResponse.Data.DateSlot.DaySlot.TimeSlot timeSlot;

    public TimeSlotHolder(DoctorDateTimeSlotResponse.Data.DateSlot.DaySlot.TimeSlot slot) {
        this.timeSlot = slot;
    }

    public final DoctorDateTimeSlotResponse.Data.DateSlot.DaySlot.TimeSlot getTimeSlot() {
        return timeSlot;
    }
}
