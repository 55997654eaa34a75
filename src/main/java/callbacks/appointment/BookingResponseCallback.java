/*
 * Listener that receives a booking response without data on success, or an error message.
 */
package callbacks.appointment;

import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

public interface BookingResponseCallback {
    void onBookingSuccess(ResponseWithoutData response);

    void onError(String message);
}
