/*
 * Listener for a diagnostic cart summary: one method receives the summary data, the other an error
 * message.
 */
package app.network.listeners.diagnostic;

import com.belravel.b2c.data.network.models.responses.diagnostic.DiagnosticCartSummaryResponse;

public interface DiagnosticCartCallback {
    void onCartSummary(DiagnosticCartSummaryResponse.Data data);

    void onCartError(String message);
}
