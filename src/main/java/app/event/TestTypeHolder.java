/*
 * Holds one selected test type data object in a final field, returned unchanged by its getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.diagnosticTest.SelectTestType;

public final class TestTypeHolder {
    private final SelectTestType.Data testType;

    public TestTypeHolder(SelectTestType.Data type) {
        this.testType = type;
    }

    public final SelectTestType.Data getTestType() {
        return testType;
    }
}
