/*
 * Listener for e-clinic doctor booking; confirmation and update both deliver the same booking
 * response type, and failures deliver a message string.
 */
package callbacks.eclinic;

import com.belravel.b2c.data.network.models.responses.eClinic.BookEClinicDoctorAppointmentResponse;

public interface BookEClinicCallback {
    void onBookingConfirmed(BookEClinicDoctorAppointmentResponse response);

    void onError(String message);

    void onBookingUpdated(BookEClinicDoctorAppointmentResponse response);
}
