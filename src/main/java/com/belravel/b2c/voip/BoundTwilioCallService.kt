/*
 * Bound service whose LocalBinder hands clients the service instance, so they can share its call
 * and callInvite fields. Start intents switch the foreground state. An intent with action
 * "STARTFOREGROUND_ACTION" builds an ongoing notification from its "docname" and "docpic" extras,
 * first creating a low-importance channel on API 26 and later, and then calls startForeground. Any
 * other start, including the null intent of a sticky restart, removes the notification and stops
 * the service. The remaining lifecycle callbacks only log.
 */
package com.belravel.b2c.voip

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.twilio.voice.Call
import com.twilio.voice.CallInvite

/**
 * Using Bound Service
 */

class BoundTwilioCallService : Service() {
    /**
     * Kept here for bound clients; the service's own methods never read or write these.
     */
    var call: Call? = null
    var callInvite: CallInvite? = null

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationChannel(
        channelId: String,
        channelName: String,
    ): String {
        // IMPORTANCE_LOW shows the notification without sound, vibration is turned off, and
        // VISIBILITY_PRIVATE hides its content on a secure lock screen.
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_LOW
        )
        chan.enableLights(true)
        chan.lightColor = ContextCompat.getColor(
            this,
            R.color.colorPrimary
        )
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        chan.enableVibration(false)
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        // The id is returned unchanged so the caller can assign it in one step; creating a channel
        // again with the same id does not add a second channel.
        return channelId
    }

    override fun onBind(intent: Intent?): IBinder? {
        DebugLog.log("Service: onBind")
        // Every bind receives this same LocalBinder instance.
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        DebugLog.log("Service: onCreate")
    }

    // Inner class for the Binder
    inner class LocalBinder : Binder() {
        /**
         * A client casts the IBinder from onServiceConnected to LocalBinder and reads this to
         * reach the service directly, which only works within the same process.
         */
        val service: BoundTwilioCallService
            get() =// Return this instance of the service so clients can call public methods
                this@BoundTwilioCallService
    }

    // Binder object
    private val binder: IBinder = LocalBinder()

    override fun onDestroy() {
        super.onDestroy()
        DebugLog.log("Service: onDestroy")
    }

    override fun onRebind(intent: Intent) {
        DebugLog.log("Service: onRebind")
        super.onRebind(intent)
    }

    override fun onUnbind(intent: Intent): Boolean {
        DebugLog.log("Service: onUnbind")
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DebugLog.log("Service: onStartCommand")

        val docname: String?
        var docpic: Bitmap?
        if (intent?.action == "STARTFOREGROUND_ACTION") {
            docname = intent.getStringExtra("docname")
            // When the extra is absent, the app icon is decoded and used instead, so the large
            // icon always has a bitmap.
            docpic = intent.getParcelableExtra("docpic")
            if (docpic == null) {
                docpic = BitmapFactory.decodeResource(
                    getResources(),
                    R.drawable.app_icon
                )
            }
            Toast.makeText(this, "Creating Notification", Toast.LENGTH_SHORT)
                .show()
            // Below API 26 this id is passed to the builder without any channel being created.
            var channelId: String =
                getString(R.string.notification_channel_id_default)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = createNotificationChannel(
                    channelId,
                    "voice call"
                )
            }
            // Masking keeps the low 28 bits, giving a non-negative Int no larger than 268435455.
            // Used as the request code, it changes between starts, so each start gets its own
            // PendingIntent.
            val time = (System.currentTimeMillis() and 0xfffffffL).toInt()
            val notificationIntent = Intent(this, VoiceActivity::class.java)

            val pendingIntent =
                PendingIntent.getActivity(
                    this, time, notificationIntent,
                    0
                )


            // Tapping the notification opens VoiceActivity, setOngoing stops the user from swiping
            // it away, and setDefaults(0) adds no default sound, vibration or lights.
            val notificationBuilder = NotificationCompat.Builder(this, channelId)

            notificationBuilder.setContentTitle(docname)
            notificationBuilder.setTicker("Consultation call ongoing")
            notificationBuilder.setContentText("Consultation call ongoing")
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary)).setSmallIcon(R.drawable.ic_app_notification)
                .setLargeIcon(
                    Bitmap.createScaledBitmap(docpic!!, 128, 128, false)
                ).setContentIntent(pendingIntent)
                .setDefaults(0).setOngoing(
                    true
                )


            // Build the notification.
            val notification = notificationBuilder.build()

            // Id 1001 is fixed, so a repeated start action replaces the same notification instead
            // of adding another.
            startForeground(
                1001,
                notification
            ) // Start foreground service.


        } else {
            // Passing true also removes the notification; stopSelf does not destroy the service
            // while clients are still bound.
            stopForeground(true)
            stopSelf()
        }
        // After the process is killed, START_STICKY restarts the service with a null intent, which
        // takes the else branch above and stops it again.
        return START_STICKY
    }
}
