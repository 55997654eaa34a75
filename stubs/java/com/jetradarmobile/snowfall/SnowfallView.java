// Stand-in for android-snowfall's SnowfallView (com.jetradarmobile.snowfall, not served here): a plain
// View that draws no snow; stopFalling() only records that it was stopped.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SnowfallView extends View {
    private boolean falling = true;

    public SnowfallView(Context context) {
        super(context);
    }

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopFalling() {
        falling = false;
    }

    public boolean isFalling() {
        return falling;
    }
}
