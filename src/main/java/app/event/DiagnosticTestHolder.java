/*
 * Holds a single diagnostic test model that cannot be reassigned after construction and is
 * returned as the same reference.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

public final class DiagnosticTestHolder {
    private final ModelDiagnosticTest diagnosticTest;

    public DiagnosticTestHolder(ModelDiagnosticTest diagnosticTest) {
        this.diagnosticTest = diagnosticTest;
    }

    public final ModelDiagnosticTest getDiagnosticTest() {
        return diagnosticTest;
    }
}
