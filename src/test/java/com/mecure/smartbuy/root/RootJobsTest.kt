/*
 * Starts the app as a returning user and checks the hub and the home screen's jobs against the
 * local server. setUp stores a token from a real server login plus user data, and grants the
 * dashboard's permissions. Each test then goes through SplashScreenActivity, or starts
 * MainActivity with its own intent. Robolectric only records the activities a screen starts, so
 * startFromSplash reads the recorded intent and builds MainActivity from it. Every controller
 * built goes into started, and tearDown destroys them newest first before stopping the server.
 */
package com.mecure.smartbuy.root

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.notification.PushNotificationModel
import com.belravel.b2c.ui.actvities.SplashScreenActivity
import com.belravel.b2c.ui.actvities.intro.IntroductionActivity
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.ui.fragments.dashboard.DashboardFragment
import com.belravel.b2c.ui.fragments.notifications.NotificationsFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinescategories.MedCategoriesFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.google.gson.Gson
import com.mecure.smartbuy.R
import com.mecure.smartbuy.Screens
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import com.mecure.smartbuy.server.RootEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The hub and the home jobs, from the app's start with a stored token and the local server up. */
@RunWith(RobolectricTestRunner::class)
class RootJobsTest {
    private lateinit var server: LocalServer
    private lateinit var user: Backend.User
    private lateinit var token: String
    /**
     * A getter, so each use asks RootEndpoints.current() again.
     */
    private val root get() = RootEndpoints.current()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // every device has an id, sent with each request
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        server = Backend.start()
        user = Backend.User().apply { id = 1; first_name = "Ada"; mobile = "8031234567"; referral_code = "SB1001" }
        Backend.USERS[user.mobile] = user
        // The token comes from a real login, so its session exists until a test clears it.
        token = Backend.login(user)
        FastSave.getInstance().saveString("token", token)
        FastSave.getInstance().saveObject("user_data", Gson().fromJson(
            """{"id":1,"first_name":"Ada","mobile":"8031234567","city_selected":"Lagos"}""",
            com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse.Data.Userdata::class.java))
        // the dashboard asks for these on start; a user who granted them sees no prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS)
    }

    /** Each screen started, closed after the test so that it hears no later test's events. */
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // Reversed so that the last screen started is destroyed first; runCatching keeps one
        // failing teardown from skipping the rest or the server stop.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    /** Splash with a stored token opens MainActivity; the intent it was given is started. */
    private fun startFromSplash(): MainActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).also { started += it }.setup().get()
        // Advances the main looper's clock by 3 s, so that whatever the splash posts within that
        // time runs, including starting the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // MainActivity is built with the recorded intent, including any extras the splash put on
        // it.
        return start(next)
    }

    /**
     * Remembers the activity for top and ui, then settles so that start-up answers are handled
     * before the test goes on.
     */
    private fun start(intent: Intent): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup().get().also { activity = it; ui.settle() }

    /**
     * Dialog fragments are skipped, so a popup over the dashboard does not hide the screen under
     * it.
     */
    private val top: Fragment
        get() = (activity as MainActivity).supportFragmentManager.fragments.last { it.view != null && it !is DialogFragment }

    /** The screens of the activity started last, as a user sees them. */
    private val ui = object : Screens() {
        override val screen: View get() = activity.window.decorView
    }

    @Test
    fun dashboardFromTheServerOpensItsEntries() {
        val main = startFromSplash()
        // The sections come from the server, so their text appearing shows that the dashboard
        // answer was used.
        ui.await("dashboard sections") { top is DashboardFragment && ui.shows("Buy medicines and earn healthies") }
        ui.await("articles from the feed") {
            main.findViewById<RecyclerView>(R.id.rv_medium_post).adapter!!.itemCount == 3
        }
        // The app must also have sent the device's push token for this user.
        ui.await("the device's push token on the server") { root.fcm(user) != null }
        ui.clickText("Order Medicines")
        ui.await("medicine categories") { top is MedCategoriesFragment }
        // The tapped entry passes category_id "1" to the categories screen.
        assertEquals("1", top.requireArguments().getString("category_id"))
    }

    @Test
    fun notificationsTabReadsAllAndOpensAnOrder() {
        // Two unread notifications give a badge of "2"; only the order one, with element 1001, is
        // opened below.
        root.notify(user, "Lab report ready", "Your report is ready", "report", "5", "")
        root.notify(user, "Order 1001 dispatched", "On its way", "order", "1001", "")
        val main = startFromSplash()
        ui.await("unread badge") { main.findViewById<TextView>(R.id.txt_notification_count).text.toString() == "2" }
        main.findViewById<View>(R.id.tab_notifications).performClick()
        ui.await("list") { top is NotificationsFragment || ui.shows("Your report is ready") }
        ui.clickText("On its way")
        ui.await("order opened") { top is OrderDetailsMainFragment }
        // Opening the order marks that one notification as read on the server.
        assertEquals("1", root.notifications(user).first { it["element_id"].asString == "1001" }["is_read"].asString)
        main.supportFragmentManager.popBackStackImmediate()
        // The mark-all icon needs a Yes; afterwards every notification on the server is read, and
        // back on home the badge is hidden.
        main.findViewById<View>(R.id.img_done_all).performClick()
        ui.settle()
        ui.clickText("Yes")
        ui.await("all read on the server") { root.notifications(user).all { it["is_read"].asString == "1" } }
        main.findViewById<View>(R.id.tab_home).performClick()
        ui.await("badge cleared") { main.findViewById<TextView>(R.id.txt_notification_count).visibility == View.GONE }
    }

    @Test
    fun feedbackPopupAnswerReachesTheServer() {
        // A feedback popup for order 1001 waits on the server and is shown after start.
        root.popup(user, "feedback", 1001, "How was your order?", "Rate your last delivery", "SUBMIT", "")
        startFromSplash()
        ui.await("popup") { ui.shows("How was your order?") }
        ui.view<RatingBar>(R.id.rb_feedback).rating = 5f
        ui.view<EditText>(R.id.et_comment).setText("Fast delivery")
        ui.clickText("SUBMIT")
        // Submitting sets is_read to 1 and stores the rating of 5 and the comment on the server.
        ui.await("answer on the server") { root.popups(user).single()["is_read"].asInt == 1 }
        assertEquals(5, root.popups(user).single()["user_rating"].asInt)
        assertEquals("Fast delivery", root.popups(user).single()["user_comment"].asString)
        // After the submit, the app logs the start of the in-app review flow under the analytics
        // tag.
        ui.await("store review asked") { ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "event in_app_review_flow_initiated" } }
    }

    @Test
    fun needHelpChatKeepsTheRestoreIdOnTheServer() {
        startFromSplash()
        ui.clickText("Need help?")
        assertTrue(ui.page().contains("<h1>Need help</h1>"))
        ui.clickText("CHAT WITH US")
        // Starting the chat leaves a non-empty restore id stored for this user on the server.
        ui.await("restore id on the server") { !root.freshChatId(user).isNullOrEmpty() }
    }

    @Test
    fun bannerShowsItsImageAndOpensItsPage() {
        val main = startFromSplash()
        // The banner counts as shown once its image view holds a drawable.
        ui.await("banner image") { main.findViewById<ImageView>(R.id.imgTuts).drawable != null }
        main.findViewById<ImageView>(R.id.imgTuts).performClick()
        ui.settle()
        assertTrue(ui.page().contains("<h1>Free home sample collection</h1>"))
    }

    @Test
    fun leavingTheDashboardStopsTheBannerTimer() {
        val main = startFromSplash()
        ui.await("banner image") { main.findViewById<ImageView>(R.id.imgTuts).drawable != null }
        // Counts live threads whose names start with Timer-, the default name of java.util.Timer
        // threads; leaving the dashboard must bring the count below the number seen while the
        // banner showed.
        val timers = { Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") } }
        val shown = timers()
        main.findViewById<View>(R.id.tab_account).performClick()
        ui.await("the banner's timer stopped") { timers() < shown }
    }

    @Test
    fun offerTermsAndArticlesOpenTheirPages() {
        val main = startFromSplash()
        main.findViewById<View>(R.id.img_offers).performClick()
        ui.clickText("LAB10")
        assertTrue(ui.page().contains("LAB10"))
        // Two back presses leave the offer's pages, so the article row can be tapped on the
        // dashboard.
        main.onBackPressed()
        main.onBackPressed()
        ui.clickText("Five habits for a healthy heart")
        assertTrue(ui.page().contains("<h1>Five habits for a healthy heart</h1>"))
    }

    @Test
    fun rateUsOpensTheStorePage() {
        val main = startFromSplash()
        ui.clickText("Rate us")
        // The store page opens as a market: URI that holds this app's package name.
        assertEquals("market://details?id=" + main.packageName, shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun tappedPushOpensItsOrder() {
        // Stands for a tapped push: the intent carries type and element_id, plus the model as a
        // parcelable inside a payload bundle, and MainActivity is started from it directly without
        // the splash.
        val push = PushNotificationModel().apply { title = "Order placed"; type = "order"; element_id = "1001" }
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("type", "order").putExtra("element_id", "1001")
            .putExtra("payload", Bundle().apply { putParcelable("payload", push) })
        start(intent)
        ui.await("order opened") { top is OrderDetailsMainFragment }
    }

    @Test
    fun aTokenTheServerNoLongerKnowsSignsInAgain() {
        // With no session on the server, the stored token is refused; the app opens
        // IntroductionActivity, finishes MainActivity, and removes the stored token.
        Backend.SESSIONS.clear()
        val main = startFromSplash()
        ui.await("introduction") { shadowOf(main).nextStartedActivity?.component?.className == IntroductionActivity::class.java.name }
        assertTrue(main.isFinishing)
        // The null default comes back, so no token is stored any more.
        assertNull(FastSave.getInstance().getString("token", null))
    }
}
