// Stand-in for the swipe-button library's SwipeButton (com.ebanx.swipebtn, not served here): a bar the
// user swipes from left to right to turn it active; a drag across more than half its width (or a
// click, for accessibility) activates it and tells the listener.
package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class SwipeButton extends TextView {
    private OnStateChangeListener listener;
    private boolean active;
    private float downX = -1f;

    public SwipeButton(Context context) {
        this(context, null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (downX >= 0 && event.getX() - downX > getWidth() / 2f) {
                    downX = -1f;
                    activate();
                    return true;
                }
                downX = -1f;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downX = -1f;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        activate();
        return true;
    }

    private void activate() {
        active = true;
        if (listener != null) {
            listener.onStateChange(true);
        }
    }
}
