/*
 * Carries one AndroidX lifecycle event value, fixed at construction so a receiver can read which
 * lifecycle transition was reported.
 */
package app.event;

public final class LifecycleHolder {
    private final androidx.lifecycle.Lifecycle.Event lifecycle;

    public LifecycleHolder(androidx.lifecycle.Lifecycle.Event event) {
        this.lifecycle = event;
    }

    public final androidx.lifecycle.Lifecycle.Event getLifecycle() {
        return lifecycle;
    }
}
