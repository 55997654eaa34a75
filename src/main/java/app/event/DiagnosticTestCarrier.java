/*
 * Carries one diagnostic test model, stored once at construction in a final field and exposed
 * through a single getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

public final class DiagnosticTestCarrier {
    private final ModelDiagnosticTest diagnosticTest;

    public DiagnosticTestCarrier(ModelDiagnosticTest diagnosticTest) {
        this.diagnosticTest = diagnosticTest;
    }

    public final ModelDiagnosticTest getDiagnosticTest() {
        return diagnosticTest;
    }
}
