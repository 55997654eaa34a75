/*
 * Runs a started service that turns incoming video-call intents into a foreground call
 * notification and routes the user's answer. Each start intent carries an action string plus
 * call-detail extras. onStartCommand first copies the extras into fields and then dispatches on
 * the action. For an incoming call, the service posts a foreground notification on API 26+. It
 * then either opens VideoCallingActivity over MainActivity or, on API 29+ with the app in the
 * background, hands off to CallNotificationHelper. The notification's Answer and Decline buttons
 * start this same service again, so the fields must be refilled before any handler reads them.
 */
package com.belravel.b2c.voip

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.belravel.b2c.data.network.models.requests.TwilioVideoCallTrackRequest
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

import app.api.callback.ValueCallback
import app.client.core.events.CallRejectedEvent
import app.network.callbacks.ApiRepository

class IncomingVideoCallNotificationService : Service() {
    companion object {
        private val TAG: String = IncomingVideoCallNotificationService::class.java.simpleName
    }

    /**
     * Call details from the most recent start intent; a missing extra leaves null here, and the
     * empty initial values are only seen before the first command.
     */
    private var doctorName:String?=""
    private var doctorId:String?=""
    private var appointmentId:String?=""
    private var msbUserId:String?=""
    private var doctorProfilePic:String?=""

    override fun onBind(intent: Intent): IBinder? {
        // Used only in case of bound services.
        return null
    }

    /**
     * Called when the service is started.
     *
     * @param intent The intent used to start the service.
     * @param flags Flags about the start request (not used).
     * @param startId A unique integer representing this specific request to start.
     * @return An integer representing the behaviour for when the service is killed by the system. In
     * this case, we return a code indicating that the service is not recreated if it is killed.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Intents without an action run no handler and only return START_NOT_STICKY.
        intent.action?.let { action ->
            // The ID associated with the call notification. Provided in each action for tracking.
            val incomingCallNotificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0)


            // Overwritten for every action, including cancel and remove, so builders and launchers
            // always read whatever the latest intent carried.
            doctorName=intent.getStringExtra("doctorname")
            doctorId=intent.getStringExtra("doctorid")
            appointmentId=intent.getStringExtra("appoinmentid")
            msbUserId=intent.getStringExtra("msbuserid")
            doctorProfilePic=intent.getStringExtra("doctorprofilepic")

            // Action strings not listed here fall through without effect.
            when (action) {
                "ACTION_INCOMING_CALL" -> startIncomingCall(incomingCallNotificationId)
                "ACTION_CANCEL_CALL" -> broadcastCancelCall(intent)
                "ACTION_ACCEPT" -> acceptCall(incomingCallNotificationId)
                "ACTION_REJECT" -> rejectCall()
                "ACTION_REMOVE_VIDEO_CALL_NOTIFICATION" -> removeCallNotification(incomingCallNotificationId)
            }
        }

        // If the system kills the service after onStartCommand() returns, do not recreate the service.
        return START_NOT_STICKY
    }

    /**
     * Clears the incoming-call UI and then opens the call screen in answer mode. On API 29+ while
     * backgrounded, the helper notification is dismissed first, because in that case
     * launchIncomingCallScreen showed it instead of starting an activity.
     */
    private fun acceptCall(notificationId:Int){

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !isAppInForeground()) {
            CallNotificationHelper.getInstance(this).dismissIncomingCallNotification()
        }

        // stopForeground(true) also removes the notification posted by startForeground; the
        // service leaves the foreground state but is not stopped.
        stopForegroundNotification()

        val callAcceptIntent = Intent(this, VideoCallingActivity::class.java)

        // SINGLE_TOP lets an open VideoCallingActivity take this as a new intent instead of
        // stacking a copy; NEW_TASK is needed because a Service has no task of its own to start
        // into.
        callAcceptIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        callAcceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Defaults to 0 when the start intent carried no id, and is forwarded unchanged.
        callAcceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)

        callAcceptIntent.action = "ACTION_ACCEPT"

        // pass in the call details
        callAcceptIntent.putExtra("doctorname", doctorName)
        callAcceptIntent.putExtra("doctorid", doctorId)
        callAcceptIntent.putExtra("appoinmentid", appointmentId)
        callAcceptIntent.putExtra("msbuserid", msbUserId)
        callAcceptIntent.putExtra("doctorprofilepic", doctorProfilePic)


        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // MainActivity is placed beneath the call screen in the back stack
        val intentArray = arrayOf(mainIntent, callAcceptIntent)
        // startActivities stacks the intents in array order, so only the last one, the call
        // screen, is visible at launch.
        startActivities(intentArray)
    }

    /**
     * Reports the rejection to the server, removes the foreground notification, then posts
     * CallRejectedEvent on NYBus for its subscribers. The reject intent must carry the appointment
     * and doctor id extras; otherwise the !! operators throw NullPointerException before the
     * notification is removed or the event is posted.
     */
    private fun rejectCall() {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !isAppInForeground()) {
            CallNotificationHelper.getInstance(this).dismissIncomingCallNotification()
        }

        sendCallStatus(appointmentId!!, "videocallrejected", doctorId!!)

        stopForegroundNotification()

        NYBus.get().post(CallRejectedEvent())
    }

    /**
     * Fills a track request from the three arguments and sends it through a new ApiRepository. The
     * outcome only reaches TwilioCallbackListener's log, so callers get no success or failure
     * signal; rejectCall passes "videocallrejected".
     */
    fun sendCallStatus(appointmentId: String, status: String, doctorId: String){

        val twilioVideoCallTrackRequest = TwilioVideoCallTrackRequest()
        twilioVideoCallTrackRequest.appointment_id = appointmentId
        twilioVideoCallTrackRequest.doc_id = doctorId
        twilioVideoCallTrackRequest.status = status

        val apiRepo=ApiRepository()
        apiRepo.trackVideoCall(TwilioCallbackListener(),twilioVideoCallTrackRequest)


    }

    /**
     * Logs both the success and the error string to DebugLog with the same prefix; nothing is
     * retried or shown to the user.
     */
    class TwilioCallbackListener: ValueCallback {
        override fun onValueReceived(value: String) {
            DebugLog.log("Twilio: ${value}")
        }

        override fun onError(value: String) {
            DebugLog.log("Twilio: ${value}")
        }

    }

    private fun stopForegroundNotification() {

        stopForeground(true)

    }

    /**
     * Performs the same dismissal as acceptCall and rejectCall, but launches no UI and makes no
     * server call.
     */
    private fun removeCallNotification(notificationId: Int) {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !isAppInForeground()) {
            CallNotificationHelper.getInstance(this).dismissIncomingCallNotification()
        }

        stopForegroundNotification()
    }

    /**
     * Removes the foreground notification, then re-sends the original start intent, action and
     * extras included, through LocalBroadcastManager. Receivers in this process whose filters
     * match that intent can then react to the cancel.
     */
    private fun broadcastCancelCall(intent: Intent) {
        stopForegroundNotification()
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * setCallInProgressNotification needs notification channels, so it runs only on API 26+; older
     * versions only get the activity launch.
     */
    private fun startIncomingCall(notificationId: Int) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            setCallInProgressNotification(notificationId)
        }
        launchIncomingCallScreen(notificationId)
    }

    private fun launchIncomingCallScreen(notificationId: Int) {

        // From API 29, a background app may not start activities from a service. In that case the
        // helper's notification is shown instead and the method returns before the launch.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !isAppInForeground()) {
            CallNotificationHelper.getInstance(this).showIncomingCallNotification()
            return
        }

        val launchIntent = Intent(this, VideoCallingActivity::class.java)

        launchIntent.action = "ACTION_INCOMING_CALL"
        launchIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
        // Uses SINGLE_TOP, whereas the notification's tap intent uses CLEAR_TOP.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)


        // pass in the call details
        launchIntent.putExtra("doctorname", doctorName)
        launchIntent.putExtra("doctorid", doctorId)
        launchIntent.putExtra("appoinmentid", appointmentId)
        launchIntent.putExtra("msbuserid", msbUserId)
        launchIntent.putExtra("doctorprofilepic", doctorProfilePic)

        // MainActivity is placed beneath the call screen in the back stack
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val intentArray = arrayOf(mainIntent, launchIntent)
        startActivities(intentArray)

    }

    /**
     * Chooses the importance from app visibility: LOW while any activity is started, HIGH
     * otherwise. Both branches call startForeground with the same id, so a repeated incoming-call
     * command replaces the existing notification rather than adding one.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun setCallInProgressNotification(notificationId: Int) {
        if (isAppInForeground()) {
            Log.i(TAG, "setCallInProgressNotification - app is visible.")
            val notification = buildCallInProgressNotification(notificationId, NotificationManager.IMPORTANCE_LOW)

            startForeground(notificationId,notification)
        } else {
            Log.i(TAG, "setCallInProgressNotification - app is NOT visible.")
            val notification = buildCallInProgressNotification(notificationId, NotificationManager.IMPORTANCE_HIGH)


            startForeground(notificationId,notification)
        }
    }

    /**
     * Wraps MainActivity followed by VideoCallingActivity in one PendingIntent. Tapping the
     * notification or its full-screen launch therefore rebuilds the same back stack that
     * launchIncomingCallScreen creates.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildCallInProgressNotification(callNotificationId: Int, importance: Int): Notification {

        // Tap intent used both for ongoing call notification and full screen intent
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val tapIntent = Intent(this, VideoCallingActivity::class.java)

        tapIntent.action = "ACTION_INCOMING_CALL"
        tapIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", callNotificationId)
        tapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)


        // pass in the call details
        tapIntent.putExtra("doctorname", doctorName)
        tapIntent.putExtra("doctorid", doctorId)
        tapIntent.putExtra("appoinmentid", appointmentId)
        tapIntent.putExtra("msbuserid", msbUserId)
        tapIntent.putExtra("doctorprofilepic", doctorProfilePic)


        val intentArray = arrayOf(mainIntent, tapIntent)

        // The notification id doubles as the request code. With FLAG_UPDATE_CURRENT, a later call
        // with the same id rewrites the extras of the existing PendingIntent instead of creating a
        // second one.
        val pendingIntent = PendingIntent.getActivities(this, callNotificationId,intentArray, PendingIntent.FLAG_UPDATE_CURRENT)

        // Android O also controls visibility with channels now.
        val notification: Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = createNotificationChannel(importance)
            notification = buildIncomingCallNotification("Dr. $doctorName is calling.", pendingIntent, callNotificationId, channelId)
        } else {


            val builder = NotificationCompat.Builder(this)
            builder.setSmallIcon(R.drawable.ic_call_end_white_24dp)
            builder.setContentTitle(getString(R.string.app_name))
            builder.setContentText("Dr. $doctorName is calling.")
            builder.setAutoCancel(true)
            builder.setContentIntent(pendingIntent)

            builder.setChannelId("test_app_notification")
            builder.setColor(Color.rgb(214, 10, 37))

            notification = builder.build()
        }
        return notification
    }
    /**
     * Maps importance to one of two fixed channel ids: IMPORTANCE_LOW selects the low channel, and
     * any other value selects the high one. Creating a channel whose id already exists keeps the
     * importance it was first registered with, so after the first call the id decides the
     * behaviour.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(importance: Int): String {
        val channelId: String
        // Create the NotificationChannel
        var channel: NotificationChannel
        if (importance == NotificationManager.IMPORTANCE_LOW) {
            channelId = "notification-channel-low-importance"
            channel = NotificationChannel(channelId,"Primary Voice Channel", NotificationManager.IMPORTANCE_LOW)
        } else {
            channelId = "notification-channel-high-importance"
            channel = NotificationChannel(channelId,"Primary Voice Channel", NotificationManager.IMPORTANCE_HIGH)
        }
        channel.lightColor = Color.GREEN
        // VISIBILITY_PRIVATE shows only a redacted version of the call notification on a secure
        // lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        // Register the channel with the system. You can't change the importance or other notification behaviors after this.
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.createNotificationChannel(channel)

        return channelId
    }

    /**
     * Decline and Answer are PendingIntents that start this service again with the call extras,
     * looping back through onStartCommand into rejectCall and acceptCall. Both use request code 0,
     * but their different actions keep them as separate PendingIntents; FLAG_UPDATE_CURRENT
     * refreshes their extras each time a new call notification is built.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildIncomingCallNotification(title: String?, wakeScreenIntent: PendingIntent, notificationId: Int, channelId: String?): Notification {
        val rejectIntent = Intent(applicationContext, IncomingVideoCallNotificationService::class.java)
        rejectIntent.putExtra("doctorname", doctorName)
        rejectIntent.putExtra("doctorid", doctorId)
        rejectIntent.putExtra("appoinmentid", appointmentId)
        rejectIntent.putExtra("msbuserid", msbUserId)
        rejectIntent.putExtra("doctorprofilepic", doctorProfilePic)
        rejectIntent.action = "ACTION_REJECT"
        rejectIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
        val piRejectIntent = PendingIntent.getService(applicationContext, 0, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val acceptIntent = Intent(applicationContext, IncomingVideoCallNotificationService::class.java)
        acceptIntent.putExtra("doctorname", doctorName)
        acceptIntent.putExtra("doctorid", doctorId)
        acceptIntent.putExtra("appoinmentid", appointmentId)
        acceptIntent.putExtra("msbuserid", msbUserId)
        acceptIntent.putExtra("doctorprofilepic", doctorProfilePic)
        acceptIntent.action = "ACTION_ACCEPT"
        acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
        val piAcceptIntent = PendingIntent.getService(applicationContext, 0, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = Notification.Builder(applicationContext, channelId)
                .setSmallIcon(R.drawable.ic_call_end_white_24dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(title)
                .setCategory(Notification.CATEGORY_CALL)
  .setFullScreenIntent(wakeScreenIntent, true)
                .setAutoCancel(true)
                .addAction(android.R.drawable.ic_menu_delete, getString(R.string.decline), piRejectIntent)
                .addAction(android.R.drawable.ic_menu_call, getString(R.string.answer), piAcceptIntent)
                .setFullScreenIntent(wakeScreenIntent, true)

        return builder.build()
    }

    /**
     * ProcessLifecycleOwner reaches STARTED once any activity in the process is started. This
     * returns true while at least one activity is started and false when all are stopped or none
     * exist.
     */
    private fun isAppInForeground(): Boolean {

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    }
}
