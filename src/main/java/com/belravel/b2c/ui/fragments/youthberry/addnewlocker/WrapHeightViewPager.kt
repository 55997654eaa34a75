package com.belravel.b2c.ui.fragments.youthberry.addnewlocker

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose height is set to its tallest child rather than taken from the parent's height
 * spec.
 */
class WrapHeightViewPager : ViewPager {
   constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

   override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
      var heightMeasureSpec = heightMeasureSpec

      // With no children, h stays 0 and the pager is measured at exactly 0 height.
      var h = 0

      // from all the available child views
      var i = 0
      // Only pages that are currently attached are measured, so the height can change as pages are
      // created while swiping.
      while (i < getChildCount()) {

         // get the child view
         val child = getChildAt(i)

         // measure the child view
         child.measure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
         )
         // Measuring with UNSPECIFIED height lets each page report its full natural height instead
         // of being capped.
         val childHeight = child.measuredHeight

         // get the measured height of the tallest child view
         if (childHeight > h) h = childHeight
         i++
      }

      // the height will be the tallest child view height
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)

      // now super.onMeasure() should be executed to actually measure on the calculated width and height
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
   }
}
