/*
 * Wraps one name string in a final field, returned unchanged by its getter.
 */
package app.event;

public final class NameHolder {
    private final String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
