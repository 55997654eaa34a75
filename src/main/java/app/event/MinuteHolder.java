/*
 * Carries one minute entry from the nested slot and time structure of a doctor slot response, kept
 * in a final field and exposed through one getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse;

public final class MinuteHolder {
    private final GetDoctorSlotResponse.Data.Slot.Time.Minute minute;

    public MinuteHolder(GetDoctorSlotResponse.Data.Slot.Time.Minute min) {
        this.minute = min;
    }

    public final GetDoctorSlotResponse.Data.Slot.Time.Minute getMinute() {
        return minute;
    }
}
