/*
 * Shrinks pager pages vertically as they move away from the centre, while keeping a fixed
 * horizontal scale of 0.97.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1)
            position = -1;
        if (position > 1)
            position = 1;

        float scale;
        // A clamped position p gives 1 - |p|, so the vertical scale runs from 1 at the centre to
        // 0.85 one page away; p = 0.5 gives 0.925.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        scale = 0.85f + tempScale * (1f - 0.85f);
        page.setScaleX(0.97f);
        page.setScaleY(scale);

        if (Build.VERSION.SDK_INT < 19)
            page.getParent().requestLayout();
    }

}
