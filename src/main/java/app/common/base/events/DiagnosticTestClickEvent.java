/*
 * Carries one ModelDiagnosticTest from the code that posts the tap to its handler. The reference
 * is fixed in the constructor, and a null test is not rejected.
 */
package app.common.base.events;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

/**
 * A tapped diagnostic test of an order.
 */
public final class DiagnosticTestClickEvent {
    private final ModelDiagnosticTest diagnosticTest;

    public DiagnosticTestClickEvent(ModelDiagnosticTest diagnosticTest) {
        this.diagnosticTest = diagnosticTest;
    }

    public ModelDiagnosticTest getDiagnosticTest() {
        return diagnosticTest;
    }
}
