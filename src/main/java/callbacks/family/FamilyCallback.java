/*
 * Listener that receives either a message string or the data part of a delivery details response.
 */
package callbacks.family;

import com.belravel.b2c.data.network.models.responses.myfamily.DeliveryDetailsResponse;

public interface FamilyCallback {
    void onFamilyMessage(String message);

    void onDeliveryDetails(DeliveryDetailsResponse.Data data);
}
