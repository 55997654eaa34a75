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
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallAndPushTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    @Test
    fun pushMessageShowsNotificationThatOpensMainActivityWithItsExtras() {
        FastSave.getInstance().saveString("token", "user-token")
        val push = Bundle().apply {
            putString("from", "sender")
            putString("type", "order")
            putString("title", "Order shipped")
            putString("body", "Order 42 is on its way")
            putString("element_id", "42")
            putString("notification_id", "7")
        }
        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        shadowOf(Looper.getMainLooper()).idle()

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Order shipped", shadowOf(notification).contentTitle)
        assertEquals("Order 42 is on its way", shadowOf(notification).contentText)
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals("42", opens.getStringExtra("element_id"))
        assertEquals("7", opens.getStringExtra("notification_id"))
        assertEquals("notification", opens.getStringExtra("from"))
        val model = opens.getBundleExtra("payload")!!.getParcelable<PushNotificationModel>("payload")!!
        assertEquals("order", model.type)
    }

    class ConnectedEvents {
        var count = 0

        @Subscribe
        fun onEvent(event: ServiceConnectedEvent) {
            count++
        }
    }

    @Test
    fun startCallServiceRunsTheForegroundCallServiceAndBindsIt() {
        val service = Robolectric.buildService(BoundTwilioCallService::class.java).create()
        val serviceIntent = Intent(app, BoundTwilioCallService::class.java).setAction("STARTFOREGROUND_ACTION")
        shadowOf(app as Application).setComponentNameAndServiceForBindServiceForIntent(
            serviceIntent, ComponentName(app, BoundTwilioCallService::class.java), service.get().onBind(serviceIntent)
        )
        val events = ConnectedEvents()
        NYBus.get().register(events)

        app.startCallService("Dr. Ada Obi", null)
        shadowOf(Looper.getMainLooper()).idle()
        NYBus.get().unregister(events)

        assertEquals(1, events.count)
        assertSame(service.get(), app.getCallService())
        val started = shadowOf(app as Application).nextStartedService
        assertEquals("Dr. Ada Obi", started.getStringExtra("docname"))
        service.withIntent(started).startCommand(0, 1)
        val ongoing = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Dr. Ada Obi", shadowOf(ongoing).contentTitle)
    }
}
