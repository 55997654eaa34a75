/*
 * Listener that receives a doctor slot response on first load or on refresh, or an error message.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse;

public interface EClinicDoctorSlotCallback {
    void onDoctorSlots(GetDoctorSlotResponse response);

    void onError(String message);

    void onDoctorSlotsRefreshed(GetDoctorSlotResponse response);
}
