/*
 * Wraps one test type data object, fixed at construction and handed back as the same reference
 * through one getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.diagnosticTest.SelectTestType;

public final class TestTypeWrapper {
    private final SelectTestType.Data testType;

    public TestTypeWrapper(SelectTestType.Data type) {
        this.testType = type;
    }

    public final SelectTestType.Data getTestType() {
        return testType;
    }
}
