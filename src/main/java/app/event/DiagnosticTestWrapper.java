/*
 * Wraps one diagnostic test model; the final field is set by the constructor and read through one
 * getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

public final class DiagnosticTestWrapper {
    private final ModelDiagnosticTest diagnosticTest;

    public DiagnosticTestWrapper(ModelDiagnosticTest diagnosticTest) {
        this.diagnosticTest = diagnosticTest;
    }

    public final ModelDiagnosticTest getDiagnosticTest() {
        return diagnosticTest;
    }
}
