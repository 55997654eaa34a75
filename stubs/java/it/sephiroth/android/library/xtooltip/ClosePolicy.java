// Stand-in for xtooltip's ClosePolicy (it.sephiroth.android.library.xtooltip, not served here): when a
// touch closes the tooltip, and whether that touch is consumed.
package it.sephiroth.android.library.xtooltip;

public final class ClosePolicy {
    public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy(true, true, true);

    private final boolean inside;
    private final boolean outside;
    private final boolean consume;

    public ClosePolicy(boolean inside, boolean outside, boolean consume) {
        this.inside = inside;
        this.outside = outside;
        this.consume = consume;
    }

    public boolean inside() {
        return inside;
    }

    public boolean outside() {
        return outside;
    }

    public boolean consume() {
        return consume;
    }
}
