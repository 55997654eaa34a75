/*
 * Listener that receives an appointment detail response on success, or an error message.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.eClinic.GetAppointmentDetailResponse;

public interface AppointmentDetailCallback {
    void onAppointmentDetail(GetAppointmentDetailResponse response);

    void onError(String message);
}
