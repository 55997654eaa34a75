/*
 * Listener that receives an appointment list response on success, or an error message.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse;

public interface AppointmentListCallback {
    void onAppointmentList(GetAppointmentListResponse response);

    void onError(String message);
}
