package com.belravel.b2c.utils.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Page change animation: the page leaving to the left slides away as usual, while the page
 * leaving to the right stays in place, fading and shrinking into the background.
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        when {
            position < -1 -> {
                // Off-screen to the left.
                view.alpha = 0f
            }
            position <= 0 -> {
                // Moving to the left: default slide.
                view.alpha = 1f
                view.translationX = 0f
                view.translationZ = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            }
            position <= 1 -> {
                // Moving to the right: fade out and counter the slide, scaling down to 75%.
                view.alpha = 1 - position
                view.translationX = pageWidth * -position
                view.translationZ = -1f
                val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }
            else -> {
                // Off-screen to the right.
                view.alpha = 0f
            }
        }
    }

    private companion object {
        const val MIN_SCALE = 0.75f
    }
}
