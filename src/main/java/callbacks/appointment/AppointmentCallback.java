/*
 * Listener for doctor appointment calls; added and updated results carry the same add-appointment
 * response type, and errors carry a message.
 */
package callbacks.appointment;

import com.belravel.b2c.data.network.models.responses.AddDoctorAppointmentResponse;

public interface AppointmentCallback {
    void onAppointmentAdded(AddDoctorAppointmentResponse response);

    void onAppointmentUpdated(AddDoctorAppointmentResponse response);

    void onError(String message);
}
