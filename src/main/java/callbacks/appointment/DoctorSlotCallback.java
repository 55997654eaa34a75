/*
 * Listener for doctor date-time slots that receives either the full response or only its data
 * part, or an error message.
 */
package callbacks.appointment;

import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse;

public interface DoctorSlotCallback {
    void onSlotsLoaded(DoctorDateTimeSlotResponse response);

    void onError(String message);

    void onSlotDataLoaded(DoctorDateTimeSlotResponse.Data data);
}
