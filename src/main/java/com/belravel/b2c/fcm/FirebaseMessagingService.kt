/*
 * Handles each incoming FCM message, but only while a "token" string is saved in FastSave.
 * Freshchat payloads go to the Freshchat SDK after a notification style is set. Other data
 * payloads are turned into JSON and dispatched on twi_account_sid or on the "type" value. Twilio
 * Voice payloads become start or cancel intents for IncomingCallNotificationService, and video
 * invites start IncomingVideoCallNotificationService and report the invite to the backend. The
 * remaining types build a PushNotificationModel and a MainActivity intent for NotificationHelper,
 * and some also post NYBus events. Token refreshes are announced through a local broadcast.
 */
package com.belravel.b2c.fcm

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatNotificationConfig
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.belravel.b2c.data.network.models.other.common.CalendarEventData
import com.belravel.b2c.data.network.models.other.notification.NotificationModel
import com.belravel.b2c.data.network.models.other.notification.PushNotificationModel
import com.belravel.b2c.data.network.models.requests.TwilioVideoCallTrackRequest
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.NotificationHelper
import com.belravel.b2c.voip.IncomingCallNotificationService
import com.belravel.b2c.voip.IncomingVideoCallNotificationService
import com.mecure.smartbuy.R
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import com.twilio.voice.MessageListener
import com.twilio.voice.Voice
import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.NYBus
import app.event.NotificationHolder
import app.event.AppointmentMissedEvent
import app.event.VideoCallMissedEvent
import app.network.callbacks.ApiRepository
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs as the app's FCM service: onMessageReceived gets each message and onNewToken gets each new
 * registration token.
 */
class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    private val TAG = FirebaseMessagingService::class.java.simpleName

    /**
     * The JSON path takes the first matching case in this order: a twi_account_sid key, type
     * "twiliovideocall", type "videocallmissed", the eclinic chat type, and otherwise the general
     * notification path.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(TAG, "onMessageReceived: " + remoteMessage)
        val preferenceStore = FastSave.getInstance()
        // With no saved "token" the message is dropped entirely, including chat and call payloads,
        // and nothing is shown.
        val accessToken = preferenceStore.getString("token", null)
        if (accessToken != null) {
            // Check if message contains a Freshchat notification payload.
            if (Freshchat.isFreshchatNotification(remoteMessage)) {
                DebugLog.log("$TAG: Freshchat notification")

                /*
                 * Set the notification icon with the below method
                 */
                val freshchatNotificationConfig = FreshchatNotificationConfig()
                freshchatNotificationConfig.setSmallIcon(R.drawable.ic_app_notification);
                freshchatNotificationConfig.setLargeIcon(R.drawable.app_icon);
                freshchatNotificationConfig.setNotificationSoundEnabled(true);
                freshchatNotificationConfig.setPriority(NotificationCompat.PRIORITY_HIGH);
                freshchatNotificationConfig.setNotificationSound(
                    RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION
                    )
                )
                Freshchat.getInstance(this)
                    .setNotificationConfig(freshchatNotificationConfig);
                Freshchat.handleFcmMessage(this, remoteMessage);
            } else {
                // A message with an empty data map and no Freshchat marker produces nothing.
                if (remoteMessage.data.isNotEmpty()) {
                    // The data map is serialized only so JSONObject can query it; for example
                    // {type=videocallmissed, doctorname=A} becomes
                    // {"type":"videocallmissed","doctorname":"A"}.
                    val payload = Gson().toJson(remoteMessage.data)
                    DebugLog.log("$TAG: Notification payload data = $payload")
                    DebugLog.log("$TAG: Bundle data: " + remoteMessage.data)
                    DebugLog.log("$TAG: From: " + remoteMessage.from)
                    try {
                        val json = JSONObject(payload)
                        if (json.has("twi_account_sid")) {
                            // This is the message's own data map, so the put below rewrites
                            // twi_from in place before Twilio reads it.
                            val data = remoteMessage.data
                            // Example: "client:A_B" splits on ':' into ["client", "A_B"] and
                            // becomes "Dr. A B". A value with no colon becomes "Doctor", and a
                            // missing twi_from stores null.
                            data.put(
                                "twi_from", data["twi_from"]?.split(":")?.let { its ->
                                    if (its.size > 1) "Dr. " + its[1].replace("_", " ") else "Doctor"
                                })
                            // If the message is a Twilio Voice notification, this will be true
                            val notificationHandled = Voice.handleMessage(this, data,
                                object : MessageListener {
                                    // Audio invites carry no doctor or appointment details, so
                                    // those four extras are passed as null.
                                    override fun onCallInvite(callInvite: CallInvite) {
                                        // We send out a notification here to let the user know of an incoming call.
                                        val notificationId =
                                            System.currentTimeMillis().toInt()
                                        // currentTimeMillis().toInt() keeps only the low 32 bits
                                        // of the millisecond clock, so the id can be negative. It
                                        // is handed to the service as
                                        // INCOMING_CALL_NOTIFICATION_ID.
                                        sendIncomingCallIntent(
                                            callInvite,
                                            notificationId, "TWILIO_CALL_TYPE_AUDIO", null, null, null, null
                                        );
                                    }

                                    // The cancel intent carries the CancelledCallInvite and call
                                    // type but no notification id. callException is not used.
                                    override fun onCancelledCallInvite(
                                        cancelledCallInvite: CancelledCallInvite,
                                        callException: CallException?
                                    ) {
                                        // This may be due to the caller hanging up before the call has been answered
                                        // We cancel the ongoing notification
                                        sendCancelCallIntent(cancelledCallInvite, "TWILIO_CALL_TYPE_AUDIO", null, null, null, null)
                                    }
                                })
                            // Voice.handleMessage returns false when the payload is neither a call
                            // invite nor a cancellation. The message is then only logged, with no
                            // notification.
                            if (!notificationHandled) {
                                Log.e(
                                    TAG,
                                    "The message was not a valid Twilio Voice SDK payload: " + remoteMessage.data
                                )
                            }
                        } else if (json.has("type") &&
                            json.optString("type") == "twiliovideocall"
                        ) {
                            DebugLog.log("$TAG: twiliovideocall")
                            // optString returns "" for a missing key, so absent video call fields
                            // travel on as empty strings rather than raising an error.
                            val doctorname = json.optString("doctorname")
                            val doctorid = json.optString("doctorid")
                            val appoinmentid = json.optString("appoinmentid")
                            val msbuserid = json.optString("msbuserid")
                            val doctorprofilepic = json.optString("doctorprofilepic")
                            // The incoming call UI starts first. The status report below runs
                            // right after, whether or not the service shows anything.
                            startIncomingVideoCall(
                                doctorname,
                                doctorid,
                                appoinmentid,
                                msbuserid,
                                doctorprofilepic
                            )
                            // The backend learns that the invite reached this device; the reply is
                            // only logged.
                            sendVideoCallStatus(appoinmentid, "videoinvitereceived", doctorid)
                        } else if (json.has("type") &&
                            json.optString("type") == "videocallmissed"
                        ) {
                            DebugLog.log("$TAG: videocallmissed")

                            // First asks the video call service to remove its incoming call
                            // notification, passing 0 as the notification id.
                            val intent = Intent(
                                this,
                                IncomingVideoCallNotificationService::class.java
                            )
                            intent.setAction("ACTION_REMOVE_VIDEO_CALL_NOTIFICATION")
                            intent.putExtra(
                                "INCOMING_CALL_NOTIFICATION_ID",
                                0
                            );
                            startService(intent)

                            // Lets any NYBus subscriber react to the missed call, for example by
                            // closing an open call screen.
                            NYBus.get().post(VideoCallMissedEvent())


                            val doctorname = json.optString("doctorname")
                            val doctorid = json.optString("doctorid")
                            val appoinmentid = json.optString("appoinmentid")
                            val msbuserid = json.optString("msbuserid")
                            val doctorprofilepic = json.optString("doctorprofilepic")
                            val type = json.optString("type")
                            // A missing doctorname gives the title "Dr. ".
                            val title = "Dr. " + doctorname
                            val body = "Missed Video Call"

                            // This model holds only title, body, type and element_id, with the
                            // appointment id stored as element_id.
                            val model = PushNotificationModel()
                            model.title = title
                            model.body = body
                            model.type = type
                            model.element_id = appoinmentid

                            val notificationIntent =
                                Intent(applicationContext, MainActivity::class.java)
                            notificationIntent.putExtra("title", title)
                            notificationIntent.putExtra("body", body)
                            notificationIntent.putExtra("type", type)
                            notificationIntent.putExtra(
                                "element_id",
                                appoinmentid
                            )
                            // The model travels twice: as separate extras and as a Parcelable
                            // under "payload" inside a Bundle, which is itself the "payload"
                            // extra.
                            val b = Bundle()
                            b.putParcelable("payload", model)
                            notificationIntent.putExtra("payload", b)
                            // NEW_TASK together with CLEAR_TASK makes MainActivity open in a fresh
                            // task and clears any existing one.
                            notificationIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            val notificationHelper = NotificationHelper()
                            notificationHelper.showNotification(
                                this,
                                model,
                                notificationIntent
                            )
                        } else if (json.has("type") &&
                            json.optString("type") == AppConstants.instance.getEclinicChatType()
                        ) {
                            DebugLog.log("$TAG: ${AppConstants.instance.getEclinicChatType()}")
                            // Unlike the other branches this one uses getString, so any missing
                            // key throws JSONException. The catch below handles it, and no chat
                            // notification is shown.
                            val title = json.getString("title")
                            val doctorName = json.getString("doctorname")
                            val patientName = json.getString("patientname")
                            val elementId = json.getString("element_id")
                            val msbUserId = json.getString("msbuserid")
                            val doctorId = json.getString("doctorid")
                            val body = json.getString("body")
                            val typeOfNotification = json.getString("type")
                            // The timestamp is kept as the raw string from the payload and is not
                            // parsed.
                            val timestamp = json.getString("timestamp")
                            val model = PushNotificationModel()
                            model.title = title
                            model.body = body
                            model.type = typeOfNotification
                            model.timestamp = timestamp
                            model.element_id = elementId
                            model.doctorid = doctorId
                            model.msbuserid = msbUserId
                            model.doctorname = doctorName
                            model.patientname = patientName
                            // Every chat field is put both as its own extra and inside the model
                            // bundle.
                            val notificationIntent =
                                Intent(applicationContext, MainActivity::class.java)
                            notificationIntent.putExtra(
                                "element_id",
                                elementId
                            )
                            notificationIntent.putExtra(
                                "msbuserid",
                                msbUserId
                            )
                            notificationIntent.putExtra(
                                "doctorid",
                                doctorId
                            )
                            notificationIntent.putExtra(
                                "type",
                                typeOfNotification
                            )
                            notificationIntent.putExtra(
                                "timestamp",
                                timestamp
                            )
                            notificationIntent.putExtra(
                                "doctorname",
                                doctorName
                            )
                            notificationIntent.putExtra(
                                "patientname",
                                patientName
                            )
                            notificationIntent.putExtra("body", body)
                            val b = Bundle()
                            b.putParcelable("payload", model)
                            notificationIntent.putExtra("payload", b)
                            notificationIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            val notificationHelper = NotificationHelper()
                            // This branch passes applicationContext to the helper, while the other
                            // branches pass the service itself.
                            notificationHelper.showNotification(
                                applicationContext,
                                model,
                                notificationIntent
                            )
                        } else {
                            // This is the fallback for every other type, including a missing type,
                            // which optString turns into "". Missing fields become "".
                            val title = json.optString("title")
                            val body = json.optString("body")
                            val type = json.optString("type")
                            val elementId = json.optString("element_id")
                            val url = json.optString("url")
                            val notification_id = json.optString("notification_id")
                            val appointment_status = json.optString("appointment_status")
                            val model = PushNotificationModel()
                            model.title = title
                            model.body = body
                            model.type = type
                            model.element_id = elementId
                            // bigImage stays "" unless big_image is present, and model.big_image
                            // is set only in that case.
                            var bigImage = ""
                            if (json.has("big_image")) {
                                bigImage = json.optString("big_image")
                                model.big_image = bigImage
                            }
                            model.url = url
                            model.notification_id = notification_id

                            // For the eclinic appointment type, the model's url field carries
                            // appointment_status instead. The intent's "url" extra below still
                            // carries the payload url.
                            if (type == AppConstants.instance.getEclinicAppointmentType()) {
                                model.url = appointment_status

                                // Deletion needs a non-empty element_id and a status of exactly
                                // "cancelled" or "rejected". Other statuses, such as "confirmed",
                                // leave the calendar alone.
                                if (!model.element_id.isNullOrEmpty() && (model.url == "cancelled" || model.url == "rejected")) {
                                    /*Cancel appointment due to any reason with this element_id, remove it's reminder from calender*/

                                    if ((ContextCompat.checkSelfPermission(
                                            this,
                                            Manifest.permission.WRITE_CALENDAR
                                        ) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                    ) {
                                        // Runs only if WRITE_CALENDAR is granted, or below API 23
                                        // where permissions are granted at install. Otherwise the
                                        // calendar reminder stays.
                                        DateExperienceUtils.helpers.deleteCalendarEvent(
                                            this,
                                            CalendarEventData(
                                                appointmentId = model.element_id
                                            )
                                        )

                                    }
                                }
                            }
                            val notificationIntent =
                                Intent(applicationContext, MainActivity::class.java)
                            notificationIntent.putExtra("title", title)
                            notificationIntent.putExtra("body", body)
                            notificationIntent.putExtra("type", type)
                            notificationIntent.putExtra(
                                "element_id",
                                elementId
                            )
                            notificationIntent.putExtra(
                                "big_image",
                                bigImage
                            )
                            notificationIntent.putExtra("url", url)
                            notificationIntent.putExtra(
                                "notification_id",
                                notification_id
                            )
                            // Only this branch tags the intent with "from", so MainActivity can
                            // tell these notifications apart from the chat and missed-call ones.
                            notificationIntent.putExtra(
                                "from",
                                NotificationHelper.FROM_NOTIFICATIONS
                            )

                            val b = Bundle()
                            b.putParcelable("payload", model)
                            notificationIntent.putExtra("payload", b)
                            notificationIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                            val notificationHelper = NotificationHelper()
                            notificationHelper.showNotification(
                                this,
                                model,
                                notificationIntent
                            )
                            // The arguments are positional in the order title, body, type,
                            // elementId, bigImage, url, notification_id, so they must match the
                            // NotificationModel constructor. Here url is the payload url, not the
                            // appointment status.
                            val postNotificationModel = NotificationModel(
                                title,
                                body,
                                type,
                                elementId,
                                bigImage,
                                url,
                                notification_id
                            )
                            // Notifies in-app NYBus subscribers of the new notification after it
                            // has been shown.
                            NYBus.get().post(NotificationHolder(postNotificationModel))

                            // A missed appointment also posts a separate AppointmentMissedEvent,
                            // besides the NotificationHolder above.
                            if (type == "eclinic_appointment_missed") {
                                DebugLog.log("eclinic_appointment_missed")
                                NYBus.get().post(AppointmentMissedEvent())
                            }
                        }
                    } catch (e: JSONException) {
                        // JSON errors are only logged. Work done before the throw, such as an
                        // already started service, is not undone.
                        e.printStackTrace()
                        DebugLog.log(e.toString())
                    }
                }
            }
        }
    }

    /*
     * Called when a new FCM token is generated; notifies listeners through a local broadcast.
     */
    override fun onNewToken(token: String) {
        // The broadcast intent carries no token, so receivers of "ACTION_FCM_TOKEN" must fetch the
        // current token themselves.
        super.onNewToken(token)
        DebugLog.log("$TAG: Refreshed token")
        val intent = Intent("ACTION_FCM_TOKEN")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Bundles the Twilio invite and call details into an "ACTION_INCOMING_CALL" intent and starts
     * IncomingCallNotificationService with it.
     */
    private fun sendIncomingCallIntent(
        callInvite: CallInvite?,
        notificationId: Int, callType: String, doctorname :String?, doctorid:String?, appoinmentid:String?, msbuserid:String?
    ) {
        val intent = Intent(this, IncomingCallNotificationService::class.java)
        intent.action = "ACTION_INCOMING_CALL"
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId)
        // The CallInvite is put as a Parcelable extra, so the service receives the invite itself.
        intent.putExtra("INCOMING_CALL_INVITE", callInvite)
        intent.putExtra("TWILIO_CALL_TYPE", callType)
        intent.putExtra("doctorname", doctorname);
        intent.putExtra("doctorid", doctorid);
        intent.putExtra("appoinmentid", appoinmentid);
        intent.putExtra("msbuserid", msbuserid);
        startService(intent)
    }

    /**
     * Starts the same service with "ACTION_CANCEL_CALL". The audio path passes null for all four
     * doctor and appointment fields.
     */
    private fun sendCancelCallIntent(
        cancelledCallInvite: CancelledCallInvite?,
        callType: String,
        doctorname: String?,
        doctorid: String?,
        appoinmentid: String?,
        msbuserid: String?
    ) {
        val intent = Intent(this, IncomingCallNotificationService::class.java)
        intent.action = "ACTION_CANCEL_CALL"
        intent.putExtra("CANCELLED_CALL_INVITE", cancelledCallInvite)
        intent.putExtra("TWILIO_CALL_TYPE", callType)
        intent.putExtra("doctorname", doctorname);
        intent.putExtra("doctorid", doctorid);
        intent.putExtra("appoinmentid", appoinmentid);
        intent.putExtra("msbuserid", msbuserid);
        startService(intent)
    }

    /*
     * Start the incoming video call notification service using intent
     */
    fun startIncomingVideoCall(doctorname: String?, doctorid: String?, appoinmentid: String?, msbuserid: String?, doctorprofilepic: String?) {
        // As with audio calls, the id is the low 32 bits of the current time in milliseconds, so
        // two invites in the same millisecond share an id.
        val notificationId = System.currentTimeMillis().toInt()

        // Uses the same "ACTION_INCOMING_CALL" action string as the audio service, but targets
        // IncomingVideoCallNotificationService. Null details are put as null extras.
        val intent = Intent(this, IncomingVideoCallNotificationService::class.java)
        intent.action = "ACTION_INCOMING_CALL"
        intent!!.putExtra(
            "INCOMING_CALL_NOTIFICATION_ID",
            notificationId
        )
        intent!!.putExtra("doctorname", doctorname);
        intent!!.putExtra("doctorid", doctorid);
        intent!!.putExtra("appoinmentid", appoinmentid);
        intent!!.putExtra("msbuserid", msbuserid);
        intent!!.putExtra("doctorprofilepic", doctorprofilepic);
        startService(intent)
    }

    /**
     * Reports a video call status for the appointment and doctor to the backend. Here it is called
     * only with "videoinvitereceived".
     */
    fun sendVideoCallStatus(appointmentid: String, status: String, docId: String) {
        val request = TwilioVideoCallTrackRequest()
        request.appointment_id = appointmentid
        request.doc_id = docId
        request.status = status
        // A new ApiRepository is created for each call. The result is not returned;
        // TwilioLogCallback only logs the reply or error.
        ApiRepository().trackVideoCall(TwilioLogCallback(), request)
    }
}
