package com.belravel.b2c.voip

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R

/**
 * The ringtone of an incoming call and the incoming-call notification shown while the app is in
 * the background. One instance per process; it holds only the application context.
 */
class CallNotificationHelper private constructor(private val context: Context) {

    private var ringtonePlayer: MediaPlayer? = null

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Loops the device's ringtone until stopRinging. A call while it already rings does nothing.
     */
    fun startRinging() {
        if (ringtonePlayer != null) return
        val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) ?: return
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            player.setDataSource(context, ringtoneUri)
            player.isLooping = true
            player.prepare()
            player.start()
            ringtonePlayer = player
        } catch (e: Exception) {
            // No playable ringtone (none set, or silent mode): the call goes on without sound.
            DebugLog.log("Ringtone: $e")
            player.release()
        }
    }

    fun stopRinging() {
        ringtonePlayer?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        ringtonePlayer = null
    }

    /** The video call screen's name for startRinging. */
    fun start() = startRinging()

    /** The video call screen's name for stopRinging. */
    fun stop() = stopRinging()

    /** A hung-up call neither rings nor keeps its incoming-call notification. */
    fun onHangUp() {
        dismissIncomingCallNotification()
    }

    /** Frees the ringtone player when the call screen goes away. */
    fun release() = stopRinging()

    /**
     * Rings and shows a high-priority call notification; tapping it opens the app.
     */
    fun showIncomingCallNotification() {
        var channelId = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = context.getString(R.string.incoming_call_channel_id)
            val channel = NotificationChannel(
                channelId,
                context.getString(R.string.incoming_call_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            // The ringtone plays through the MediaPlayer, so the channel itself stays silent.
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_call_end_white_24dp)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.incoming_call_text))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
        if (launchIntent != null) {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, NOTIFICATION_ID, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build())
        startRinging()
    }

    fun dismissIncomingCallNotification() {
        stopRinging()
        notificationManager.cancel(NOTIFICATION_ID)
    }

    companion object {
        private const val NOTIFICATION_ID = 1002
        private var instance: CallNotificationHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CallNotificationHelper {
            return instance ?: CallNotificationHelper(context.applicationContext).also { instance = it }
        }
    }
}
