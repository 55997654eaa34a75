package app.event;

/**
 * Stores the given value unchanged, and the final field is set once.
 */
public final class LifecycleHolder {
    private final androidx.lifecycle.f_2.a lifecycle;

    public LifecycleHolder(androidx.lifecycle.f_2.a event) {
        this.lifecycle = event;
    }

    public final androidx.lifecycle.f_2.a getLifecycle() {
        return lifecycle;
    }
}
