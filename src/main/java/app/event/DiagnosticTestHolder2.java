/*
 * Carries one ModelDiagnosticTest, stored in a final field at construction and read back through
 * getDiagnosticTest; the class exposes nothing else.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

public final class DiagnosticTestHolder2 {

    private final ModelDiagnosticTest diagnosticTest;
    public DiagnosticTestHolder2(ModelDiagnosticTest diagnosticTest, int position) {
        this.diagnosticTest = diagnosticTest;
    }

    public ModelDiagnosticTest getDiagnosticTest() {
        return this.diagnosticTest;
    }
}
