package com.belravel.b2c.ui.fragments.dashboard;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * This class extends {@link Scroller} so that the scroll animation
 * always uses a constant duration, regardless of the duration requested
 * by the caller.
 */
public class FixedDurationScroller extends Scroller {

    // Custom duration in milliseconds for scrolling animation
    private int mDuration;

    /**
     * Constructor for FixedDurationScroller.
     *
     * @param context     The application or activity context.
     * @param interpolator Interpolator defining the rate of change of the scroll animation.
     * @param duration    Fixed scroll duration (in milliseconds).
     */
    public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
        // The interpolator given here shapes every scroll; only the duration is overridden below.
        super(context, interpolator);
        // This value is stored once and used for every startScroll call. For example, with 600
        // each scroll takes 600 ms, whether the caller asked for 250 or 1000.
        this.mDuration = duration;
    }

    /**
     * Overrides {@link Scroller#startScroll(int, int, int, int, int)} to enforce
     * a constant scroll duration, ignoring the duration passed in.
     *
     * @param startX   Starting x-coordinate of the scroll.
     * @param startY   Starting y-coordinate of the scroll.
     * @param dx       Horizontal distance to travel.
     * @param dy       Vertical distance to travel.
     * @param duration The duration requested (ignored in favor of fixed duration).
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Always use the fixed duration defined in the constructor
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
