/*
 * Checks the first launch without a saved token: once the splash screen's looper delay passes, it
 * starts the introduction and saves first_run, and the introduction built from that same intent
 * shows one pager page.
 */
package com.mecure.smartbuy.start

import android.os.Looper
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.ui.actvities.SplashScreenActivity
import com.belravel.b2c.ui.actvities.intro.IntroductionActivity
import kotlinx.android.synthetic.main.activity_intoduction.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun withoutTokenSplashOpensIntroductionAndMarksFirstRun() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Advances the main looper's clock by three seconds, so work the splash posted with a
        // delay up to then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(IntroductionActivity::class.java.name, next.component!!.className)
        assertEquals("1", FastSave.getInstance().getString("first_run", ""))

        // Built from the splash's own intent, so any extras it set reach the introduction.
        val intro = Robolectric.buildActivity(IntroductionActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, intro.viewpager.adapter!!.count)
    }
}
