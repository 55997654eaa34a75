/*
 * Listener that receives either the loaded list of diagnostic center items or an error message
 * string.
 */
package app.network.listeners.diagnostic;

import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel;

import java.util.ArrayList;

public interface DiagnosticCenterCallback {
    void onCentersLoaded(ArrayList<DiagnosticCenterModel.Data.DiagnosticCenterItem> centers);

    void onError(String message);
}
