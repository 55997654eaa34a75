/*
 * Pairs an integer position with a label string, both set in the constructor and read back through
 * separate getters.
 */
package app.event;

public final class PositionLabelHolder {
    private int position;
    private String label;

    public PositionLabelHolder(int position, String label) {
        this.position = position;
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final int getPosition() {
        return position;
    }
}
