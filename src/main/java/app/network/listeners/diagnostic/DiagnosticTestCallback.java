/*
 * Listener that receives either one diagnostic test model or an error message.
 */
package app.network.listeners.diagnostic;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

public interface DiagnosticTestCallback {
    void onTestLoaded(ModelDiagnosticTest test);

    void onError(String message);
}
