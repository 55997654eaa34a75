/*
 * Wraps one boolean set at construction; the getter returns it unchanged.
 */
package app.event;

public final class FlagHolder {
    private final boolean flag;

    public FlagHolder(boolean value) {
        this.flag = value;
    }

    public final boolean getFlag() {
        return flag;
    }
}
