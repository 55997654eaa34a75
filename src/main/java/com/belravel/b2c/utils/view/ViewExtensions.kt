package com.belravel.b2c.utils.view

import android.view.View
import android.widget.TextView

/*
 * Extension forms of the ViewUtils helpers, for calls such as progressbar.setVisible(false).
 */

/** VISIBLE when [isVisible], else GONE (no layout space). */
fun View.setVisible(isVisible: Boolean) {
    ViewUtils.setVisible(this, isVisible)
}

/** VISIBLE when [isVisible], else GONE; a view that becomes visible fades in. */
fun View.changeVisibility(isVisible: Boolean) {
    if (isVisible) {
        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(FADE_DURATION_MS).start()
        }
    } else {
        animate().cancel()
        alpha = 1f
        visibility = View.GONE
    }
}

/** The flag is inverted, as in ViewUtils.setClickableState: true makes the text unclickable. */
fun TextView.setClickableState(isDisabled: Boolean) {
    ViewUtils.setClickableState(this, isDisabled)
}

/** A click listener that ignores repeated clicks within [debounceTimeMillis] (1 s). */
fun View.setDoubleClickListener(listener: View.OnClickListener, debounceTimeMillis: Long = 1000) {
    ViewUtils.setDoubleClickListener(this, listener, debounceTimeMillis)
}

/** Enables or disables the view, fading it to half opacity while disabled. */
fun View.setEnabledAnimated(enabled: Boolean) {
    isEnabled = enabled
    animate().alpha(if (enabled) 1f else DISABLED_ALPHA).setDuration(FADE_DURATION_MS).start()
}

private const val FADE_DURATION_MS = 200L
private const val DISABLED_ALPHA = 0.5f
