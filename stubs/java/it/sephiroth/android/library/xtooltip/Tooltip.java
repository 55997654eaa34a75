// Stand-in for the xtooltip library (it.sephiroth.android.library.xtooltip, not served here): a plain
// tooltip, a text bubble in a PopupWindow placed beside its anchor, closed by a touch (per its
// ClosePolicy), by dismiss() or after its show duration; arrow, overlay, animation and style are kept
// but not drawn.
package it.sephiroth.android.library.xtooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Tooltip {

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** The floating animation's settings (kept, not played). */
    public static final class Animation {
        public static final Animation DEFAULT = new Animation(8, 0, 400L);

        public final int radius;
        public final int direction;
        public final long duration;

        public Animation(int radius, int direction, long duration) {
            this.radius = radius;
            this.direction = direction;
            this.duration = duration;
        }
    }

    private final Context context;
    private final CharSequence text;
    private final View anchor;
    private final int xoff;
    private final int yoff;
    private final ClosePolicy closePolicy;
    private final long showDuration;

    private PopupWindow popup;
    private Function1<? super Tooltip, Unit> onShown;
    private Function1<? super Tooltip, Unit> onHidden;
    private Function1<? super Tooltip, Unit> onFailure;
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Tooltip(Builder b) {
        context = b.context;
        text = b.text;
        anchor = b.anchor;
        xoff = b.xoff;
        yoff = b.yoff;
        closePolicy = b.closePolicy;
        showDuration = b.showDuration;
    }

    public Tooltip doOnShown(Function1<? super Tooltip, Unit> callback) {
        onShown = callback;
        return this;
    }

    public Tooltip doOnHidden(Function1<? super Tooltip, Unit> callback) {
        onHidden = callback;
        return this;
    }

    public Tooltip doOnFailure(Function1<? super Tooltip, Unit> callback) {
        onFailure = callback;
        return this;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public CharSequence getText() {
        return text;
    }

    /** Shows the bubble on the given side of the anchor (the builder's, else parent). */
    public void show(View parent, Gravity gravity, boolean fitToScreen) {
        if (isShowing()) {
            return;
        }
        View target = anchor != null ? anchor : parent;
        if (parent.getWindowToken() == null || target.getWindowToken() == null) {
            if (onFailure != null) {
                onFailure.invoke(this);
            }
            return;
        }
        TextView bubble = new TextView(context);
        bubble.setText(text);
        bubble.setTextColor(Color.WHITE);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setBackgroundColor(0xEE333333);
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = bubble.getMeasuredWidth();
        int h = bubble.getMeasuredHeight();

        int[] loc = new int[2];
        target.getLocationInWindow(loc);
        int x;
        int y;
        switch (gravity) {
            case LEFT:
                x = loc[0] - w;
                y = loc[1] + (target.getHeight() - h) / 2;
                break;
            case RIGHT:
                x = loc[0] + target.getWidth();
                y = loc[1] + (target.getHeight() - h) / 2;
                break;
            case TOP:
                x = loc[0] + (target.getWidth() - w) / 2;
                y = loc[1] - h;
                break;
            case BOTTOM:
                x = loc[0] + (target.getWidth() - w) / 2;
                y = loc[1] + target.getHeight();
                break;
            default:
                x = loc[0] + (target.getWidth() - w) / 2;
                y = loc[1] + (target.getHeight() - h) / 2;
                break;
        }
        x += xoff;
        y += yoff;
        // Only shifts the bubble back from the left and top edges, and never to another side; the
        // library instead tries other sides when the bubble does not fit on the chosen one.
        if (fitToScreen) {
            x = Math.max(0, x);
            y = Math.max(0, y);
        }

        popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(closePolicy.outside());
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
                if (outside ? closePolicy.outside() : closePolicy.inside()) {
                    dismiss();
                    return closePolicy.consume();
                }
                return false;
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bubble.removeCallbacks(autoHide);
                popup = null;
                if (onHidden != null) {
                    onHidden.invoke(Tooltip.this);
                }
            }
        });
        popup.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, x, y);
        if (showDuration > 0) {
            bubble.postDelayed(autoHide, showDuration);
        }
        if (onShown != null) {
            onShown.invoke(this);
        }
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence text = "";
        private View anchor;
        private int xoff;
        private int yoff;
        private boolean followAnchor;
        private boolean arrow = true;
        private Animation floatingAnimation;
        private ClosePolicy closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME;
        private long showDuration;
        private boolean overlay = true;
        private int styleId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View view, int xoff, int yoff, boolean follow) {
            anchor = view;
            this.xoff = xoff;
            this.yoff = yoff;
            // The follow flag is stored but never passed to the Tooltip, so the bubble stays where
            // it was placed; in the library, a tooltip with follow set moves with its anchor.
            followAnchor = follow;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder arrow(boolean value) {
            arrow = value;
            return this;
        }

        public Builder floatingAnimation(Animation value) {
            floatingAnimation = value;
            return this;
        }

        public Builder closePolicy(ClosePolicy value) {
            closePolicy = value;
            return this;
        }

        public Builder showDuration(long millis) {
            showDuration = millis;
            return this;
        }

        public Builder overlay(boolean value) {
            overlay = value;
            return this;
        }

        public Builder styleId(int resId) {
            styleId = resId;
            return this;
        }

        public Tooltip create() {
            return new Tooltip(this);
        }
    }
}
