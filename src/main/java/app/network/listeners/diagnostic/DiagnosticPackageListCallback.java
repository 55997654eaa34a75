/*
 * Listener that receives the loaded list of diagnostic package items, or an error message on
 * failure.
 */
package app.network.listeners.diagnostic;

import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel;

import java.util.ArrayList;

public interface DiagnosticPackageListCallback {
    void onPackagesLoaded(ArrayList<DiagnosticPackageModel.Data.ListItem> packages);

    void onError(String message);
}
