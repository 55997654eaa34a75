package app.shared.common.events;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

/**
 * A diagnostic test the user removed from the selected tests.
 */
public final class SelectedTestRemovedEvent {
    private final ModelDiagnosticTest diagnosticTest;

    public SelectedTestRemovedEvent(ModelDiagnosticTest diagnosticTest) {
        this.diagnosticTest = diagnosticTest;
    }

    public ModelDiagnosticTest getDiagnosticTest() {
        return diagnosticTest;
    }
}
