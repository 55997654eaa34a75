/*
 * Pairs one ModelDiagnosticTest with a selected flag. Both are held in final fields set by the
 * constructor and read through getDiagnosticTest and isSelected, so neither the reference nor the
 * flag changes after construction.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest;

import java.util.ArrayList;

public final class DiagnosticTestSelection {

    private final ModelDiagnosticTest diagnosticTest;
    private final boolean selected;
    public DiagnosticTestSelection(ModelDiagnosticTest diagnosticTest, int position, ArrayList<ModelDiagnosticTest> arrayList, boolean selected) {
        this.diagnosticTest = diagnosticTest;
        this.selected = selected;
    }

    public final ModelDiagnosticTest getDiagnosticTest() {
        return this.diagnosticTest;
    }
    public final boolean isSelected() {
        return this.selected;
    }
}
