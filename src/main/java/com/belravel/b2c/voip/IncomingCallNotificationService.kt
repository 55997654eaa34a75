/*
 * Handles four intent actions, each carrying the call invite and the notification id as extras,
 * and keeps no state of its own between them. An incoming call builds a notification whose tap and
 * full-screen intents open VoiceActivity and whose decline and answer actions send ACTION_REJECT
 * or ACTION_ACCEPT back to this service. Accept and reject first take the notification down, then
 * either forward the invite to VoiceActivity or reject it. A cancel stops the shared ringtone and
 * rebroadcasts the same intent locally.
 */
package com.belravel.b2c.voip

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mecure.smartbuy.R
import com.twilio.voice.CallInvite

/**
 * Drives an incoming Twilio Voice call: shows its notification, hands the invite to VoiceActivity,
 * and accepts, rejects or withdraws it. Started by FirebaseMessagingService (incoming, cancel) and
 * by VoiceActivity (accept, reject).
 */
class IncomingCallNotificationService : Service() {

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Missing extras give a null invite and id 0; endForeground reads 0 as "no notification to
        // cancel by id".
        val callInvite = intent.getParcelableExtra<CallInvite>("INCOMING_CALL_INVITE")
        val notificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0)
        // An unknown action does nothing, and an incoming call without an invite is ignored;
        // accept and reject pass the invite on even when it is null.
        when (intent.action) {
            "ACTION_INCOMING_CALL" -> if (callInvite != null) handleIncomingCall(callInvite, notificationId)
            "ACTION_ACCEPT" -> accept(callInvite, notificationId)
            "ACTION_REJECT" -> { endForeground(notificationId); reject(callInvite) }
            "ACTION_CANCEL_CALL" -> handleCancelledCall(intent)
        }
        // The service is not recreated after the process is killed, so onStartCommand is never
        // called without a real intent.
        return START_NOT_STICKY
    }

    private fun handleIncomingCall(callInvite: CallInvite, notificationId: Int) {
        val notification = buildIncomingCallNotification(callInvite, notificationId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, the notification is posted by making this service foreground; below O it
            // is a plain notification with the same id.
            startForeground(notificationId, notification)
        } else {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notification)
        }
        // From Q on, a hidden app may not start an activity: the notification's full-screen
        // intent opens the call screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isAppInForeground()) return
        startActivity(callScreenIntent("ACTION_INCOMING_CALL", callInvite, notificationId))
    }

    private fun accept(callInvite: CallInvite?, notificationId: Int) {
        // The notification is removed before the call screen opens, so it does not stay up during
        // the answered call.
        endForeground(notificationId)
        startActivity(callScreenIntent("ACTION_ACCEPT", callInvite, notificationId))
    }

    private fun reject(callInvite: CallInvite?) {
        // onStartCommand has already called endForeground with the real id, so 0 here only repeats
        // stopForeground; a null invite is not rejected at all.
        endForeground(0)
        callInvite?.reject(applicationContext)
    }

    /** The caller hung up before an answer: the call screen hears of it through a local broadcast. */
    private fun handleCancelledCall(intent: Intent) {
        endForeground(0)
        // The ringtone belongs to the one process-wide CallNotificationHelper, so this stops
        // whatever it is playing.
        CallNotificationHelper.getInstance(this).stopRinging()
        // The intent goes out unchanged, action ACTION_CANCEL_CALL and extras included, so local
        // receivers filter on that action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun endForeground(notificationId: Int) {
        // true also removes the notification attached to the foreground state.
        stopForeground(true)
        if (notificationId != 0) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
        }
    }

    private fun callScreenIntent(action: String, callInvite: CallInvite?, notificationId: Int): Intent {
        // The call screen is always VoiceActivity; the action tells it whether the call is
        // ringing, answered or tapped from the notification.
        val intent = Intent(this, VoiceActivity::class.java)
        intent.action = action
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
        intent.putExtra("INCOMING_CALL_INVITE", callInvite)
        // NEW_TASK is needed to start an activity from a service; SINGLE_TOP hands the intent to a
        // VoiceActivity already on top instead of opening a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private fun buildIncomingCallNotification(callInvite: CallInvite, notificationId: Int): Notification {
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // The notification id is the request code, so pending intents of different calls do not
        // overwrite each other under FLAG_UPDATE_CURRENT.
        val tapIntent = PendingIntent.getActivity(
            this, notificationId,
            callScreenIntent("ACTION_INCOMING_CALL_NOTIFICATION", callInvite, notificationId), pendingFlags
        )
        // Decline and answer both use request code 0 but differ in action, so they remain two
        // separate pending intents.
        val rejectIntent = Intent(applicationContext, IncomingCallNotificationService::class.java)
        rejectIntent.action = "ACTION_REJECT"
        rejectIntent.putExtra("INCOMING_CALL_INVITE", callInvite)
        rejectIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
        val acceptIntent = Intent(applicationContext, IncomingCallNotificationService::class.java)
        acceptIntent.action = "ACTION_ACCEPT"
        acceptIntent.putExtra("INCOMING_CALL_INVITE", callInvite)
        acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)

        var channelId = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getString(R.string.incoming_call_channel_id)
            // Once a channel exists its sound and importance stay as first created, so whichever
            // of this service and CallNotificationHelper creates the shared channel id first
            // decides them.
            val channel = NotificationChannel(
                channelId, getString(R.string.incoming_call_channel_name), NotificationManager.IMPORTANCE_HIGH
            )
            // The lock screen shows only the redacted form of the notification.
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        // The full-screen intent is what opens the call screen on Q and later while the app is
        // hidden, as handleIncomingCall relies on.
        return NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_call_end_white_24dp)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.incoming_voice_call_text, callInvite.from))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setContentIntent(tapIntent)
            .setFullScreenIntent(tapIntent, true)
            .addAction(
                android.R.drawable.ic_menu_delete, getString(R.string.decline),
                PendingIntent.getService(applicationContext, 0, rejectIntent, pendingFlags)
            )
            .addAction(
                android.R.drawable.ic_menu_call, getString(R.string.answer),
                PendingIntent.getService(applicationContext, 0, acceptIntent, pendingFlags)
            )
            .build()
    }

    /**
     * STARTED means at least one of the app's activities is visible.
     */
    private fun isAppInForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
