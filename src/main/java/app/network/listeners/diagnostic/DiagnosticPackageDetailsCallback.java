/*
 * Listener that receives either a diagnostic package details model or an error message.
 */
package app.network.listeners.diagnostic;

import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageDetailsModel;

public interface DiagnosticPackageDetailsCallback {
    void onPackageDetails(DiagnosticPackageDetailsModel details);

    void onError(String message);
}
