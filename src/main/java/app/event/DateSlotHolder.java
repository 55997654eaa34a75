/*
 * Carries one doctor date slot from a date-time slot response, fixed in a final field at
 * construction and returned by its only getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse;

public final class DateSlotHolder {
    private final DoctorDateTimeSlotResponse.Data.DateSlot dateSlot;

    public DateSlotHolder(DoctorDateTimeSlotResponse.Data.DateSlot slot, int index) {
        this.dateSlot = slot;
    }

    public final DoctorDateTimeSlotResponse.Data.DateSlot getDateSlot() {
        return dateSlot;
    }
}
