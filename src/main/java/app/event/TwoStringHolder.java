/*
 * Holds two strings; the constructor takes the first value and then the second, and each has its
 * own getter returning it unchanged.
 */
package app.event;

public final class TwoStringHolder {
    private String secondValue;
    private String firstValue;

    public TwoStringHolder(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public final String getSecondValue() {
        return secondValue;
    }

    public final String getFirstValue() {
        return firstValue;
    }
}
