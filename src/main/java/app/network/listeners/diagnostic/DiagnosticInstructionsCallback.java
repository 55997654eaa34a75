/*
 * Listener with two success paths, one receiving order instruction listing items from an order
 * details response and one receiving a whole instruction list response, plus an error path
 * carrying a message.
 */
package app.network.listeners.diagnostic;

import com.belravel.b2c.data.network.models.other.diagnostic.InstructionListResponse;
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;

import java.util.ArrayList;

public interface DiagnosticInstructionsCallback {
    void onInstructionsLoaded(ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing> instructions);

    void onInstructionListLoaded(InstructionListResponse response);

    void onError(String message);
}
