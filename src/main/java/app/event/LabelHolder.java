/*
 * Wraps one label string, stored at construction and returned unchanged by its getter.
 */
package app.event;

public final class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
