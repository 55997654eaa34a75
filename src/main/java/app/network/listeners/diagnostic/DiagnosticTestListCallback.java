/*
 * Listener that receives a list of diagnostic test models when loaded, or an error message.
 */
package app.network.listeners.diagnostic;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

import java.util.ArrayList;

public interface DiagnosticTestListCallback {
    void onTestsLoaded(ArrayList<ModelDiagnosticTest> tests);

    void onError(String message);
}
