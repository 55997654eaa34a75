/*
 * Boxes one diagnostic test model in a final field; the getter returns the exact reference passed
 * to the constructor.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

public final class DiagnosticTestBox {
    private final ModelDiagnosticTest diagnosticTest;

    public DiagnosticTestBox(ModelDiagnosticTest diagnosticTest) {
        this.diagnosticTest = diagnosticTest;
    }

    public final ModelDiagnosticTest getDiagnosticTest() {
        return diagnosticTest;
    }
}
