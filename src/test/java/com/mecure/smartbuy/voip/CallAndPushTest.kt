/*
 * Drives push messages and calls through the app's services and screens. A push bundle is passed
 * straight to the messaging service's onMessageReceived, and the test reads back the notifications
 * and intents Robolectric's shadows recorded. A started service is then built by hand from the
 * intent the app started it with, so its onStartCommand runs with those extras. Binding goes
 * through a binder registered with the application shadow ahead of time, and events on NYBus are
 * counted by a subscriber registered just around the call. Tests that need a signed-in user build
 * ProfileScreens and keep it in screens, so tearDown stops it.
 */
package com.mecure.smartbuy.voip

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.notification.PushNotificationModel
import com.belravel.b2c.fcm.FirebaseMessagingService
import com.belravel.b2c.main.MainApplication
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.voip.BoundTwilioCallService
import com.belravel.b2c.voip.ServiceConnectedEvent
import com.google.firebase.messaging.RemoteMessage
import com.belravel.b2c.voip.IncomingVideoCallNotificationService
import com.belravel.b2c.voip.VideoCallingActivity
import com.belravel.b2c.voip.VoiceActivity
import com.mecure.smartbuy.R
import com.mecure.smartbuy.profile.ProfileScreens
import com.mecure.smartbuy.server.TwilioEndpoints
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallAndPushTest {
    /**
     * Cast to the app's own application class for startCallService and getCallService.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Set only by the tests that build ProfileScreens; the others leave it null, and tearDown
     * skips it.
     */
    private var screens: ProfileScreens? = null

    @After
    fun tearDown() {
        screens?.stop()
    }

    @Test
    fun pushMessageShowsNotificationThatOpensMainActivityWithItsExtras() {
        // The push arrives for a user with a saved token.
        FastSave.getInstance().saveString("token", "user-token")
        // The data a push carries; RemoteMessage is built from this bundle.
        val push = Bundle().apply {
            putString("from", "sender")
            putString("type", "order")
            putString("title", "Order shipped")
            putString("body", "Order 42 is on its way")
            putString("element_id", "42")
            putString("notification_id", "7")
        }
        // Calls the service's handler directly, as the messaging library would when a push
        // arrives.
        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        // Runs the work the handler posted to the main looper, so the notification exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() requires that the push posted exactly one notification.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Order shipped", shadowOf(notification).contentTitle)
        assertEquals("Order 42 is on its way", shadowOf(notification).contentText)
        // The intent the notification's tap would send.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals("42", opens.getStringExtra("element_id"))
        assertEquals("7", opens.getStringExtra("notification_id"))
        // The opened screen sees "notification" as its origin, not the push's own "from" value.
        assertEquals("notification", opens.getStringExtra("from"))
        // The whole push is also passed as a model parcelled inside a nested bundle under the same
        // key.
        val model = opens.getBundleExtra("payload")!!.getParcelable<PushNotificationModel>("payload")!!
        assertEquals("order", model.type)
    }

    /**
     * A NYBus subscriber that counts each ServiceConnectedEvent posted while it is registered.
     */
    class ConnectedEvents {
        var count = 0

        @Subscribe
        fun onEvent(event: ServiceConnectedEvent) {
            count++
        }
    }

    @Test
    fun startCallServiceRunsTheForegroundCallServiceAndBindsIt() {
        // The service instance the app is expected to bind to, created but not started.
        val service = Robolectric.buildService(BoundTwilioCallService::class.java).create()
        val serviceIntent = Intent(app, BoundTwilioCallService::class.java).setAction("STARTFOREGROUND_ACTION")
        // Robolectric answers a bindService for an equal intent (same component and action) with
        // this service's binder and connects it.
        shadowOf(app as Application).setComponentNameAndServiceForBindServiceForIntent(
            serviceIntent, ComponentName(app, BoundTwilioCallService::class.java), service.get().onBind(serviceIntent)
        )
        val events = ConnectedEvents()
        // Registered only around the call, so it counts the event this call causes and nothing
        // from other tests.
        NYBus.get().register(events)

        // No second argument: the call service starts with the doctor's name alone.
        app.startCallService("Dr. Ada Obi", null)
        shadowOf(Looper.getMainLooper()).idle()
        // Runs the posted start and binding before the subscriber is removed.
        NYBus.get().unregister(events)

        // The bind must post exactly one connected event.
        assertEquals(1, events.count)
        // The app keeps the very service instance that was bound.
        assertSame(service.get(), app.getCallService())
        // Takes the start intent the app sent, to check its extra and replay it.
        val started = shadowOf(app as Application).nextStartedService
        assertEquals("Dr. Ada Obi", started.getStringExtra("docname"))
        // Runs onStartCommand with the app's own intent (flags 0, start id 1), which puts the
        // service in the foreground.
        service.withIntent(started).startCommand(0, 1)
        val ongoing = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Dr. Ada Obi", shadowOf(ongoing).contentTitle)
    }

    @Test
    fun videoCallPushReportsTheInviteAndTheRingingCallScreenAsksForCameraAndMic(): Unit = with(ProfileScreens().also { screens = it }) {
        // not yet granted: with them granted the screen makes its camera track on resume (a camera and Twilio's native library)
        shadowOf(app as Application).denyPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        // A video call push for appointment 77 with the doctor's name and ids.
        val push = Bundle().apply {
            putString("from", "sender"); putString("type", "twiliovideocall"); putString("doctorname", "Ngozi Eze")
            putString("doctorid", "12"); putString("appoinmentid", "77"); putString("msbuserid", "5"); putString("doctorprofilepic", "")
        }
        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        // The server records the invite status as soon as the push is handled, before any screen
        // opens.
        await("invite reported") { TwilioEndpoints.CALL_STATUSES["77"] == listOf("videoinvitereceived") }

        // Draws started services until the ringing service; the sequence ends at the first null,
        // and first then throws if that service was never started.
        val ring = generateSequence { shadowOf(app as Application).nextStartedService }
            .first { it.component?.className == IncomingVideoCallNotificationService::class.java.name }
        // Built from the app's intent and started, so the ringing notification is made from its
        // extras.
        val service = Robolectric.buildService(IncomingVideoCallNotificationService::class.java, ring).create().startCommand(0, 1)
        val incoming = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Dr. Ngozi Eze is calling.", shadowOf(incoming).contentText)
        // The two actions in this order: decline first, then answer.
        assertEquals(listOf("Decline", "Answer"), incoming.actions.map { it.title.toString() })
        // the user taps the ringing notification
        val call = shadowOf(incoming.fullScreenIntent).savedIntents.last()
        // The call screen, started from that intent, shows the incoming call.
        val controller = Robolectric.buildActivity(VideoCallingActivity::class.java, call).setup()
        // Lets the screen's posted setup finish before it is read.
        settle()
        val screen = controller.get()
        assertEquals("Call from Dr. Ngozi Eze", screen.findViewById<android.widget.TextView>(R.id.txtPatientName).text.toString())
        assertEquals(android.view.View.VISIBLE, screen.findViewById<android.view.View>(R.id.llAcceptRejectActions).visibility)
        // With camera and microphone denied, the screen asks for both, in this order.
        assertEquals(listOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO),
            shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        // No further status is reported while the call only rings.
        assertEquals(mapOf("77" to listOf("videoinvitereceived")), TwilioEndpoints.CALL_STATUSES)
        // Ends the call screen so it does not outlast the test.
        controller.pause().stop().destroy()
    }

    @Test
    fun callUsFromTheAccountMenuFetchesAVoiceTokenForTheUserThenRegistersWithTwilio(): Unit = with(ProfileScreens().also { screens = it }) {
        // Twilio's registration posts to its cloud over HTTPS: a refusing local proxy keeps it on this machine
        val proxy = java.net.ServerSocket(0).use { it.localPort }
        // Routes this JVM's HTTPS connections through the refusing port.
        System.setProperty("https.proxyHost", "127.0.0.1"); System.setProperty("https.proxyPort", "$proxy")
        try {
            activity.findViewById<android.view.View>(R.id.tab_account).performClick()
            settle()
            // Call Us starts the voice call screen from the account menu.
            clickText("Call Us")
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(VoiceActivity::class.java.name, opened.component!!.className)
            val controller = Robolectric.buildActivity(VoiceActivity::class.java, opened).setup()
            val screen = controller.get()
            // An error text marks that the registration attempt got its answer, a refused
            // connection.
            await("registration answered") { texts(screen.window.decorView).any { it.startsWith("Registration Error") } }
            // Exactly one voice token was issued, for this user, before registering.
            assertEquals(listOf("voice:vp5"), TwilioEndpoints.TOKENS_ISSUED)
            // The hang-up button stays hidden, as no call is in progress.
            assertEquals(android.view.View.GONE, screen.findViewById<android.view.View>(R.id.hangup_action_fab).visibility)
            controller.pause().stop().destroy()
        } finally {
            // Cleared even on failure, so later tests connect directly.
            System.clearProperty("https.proxyHost"); System.clearProperty("https.proxyPort")
        }
    }
}
