/*
 * Runs the screen for one voice call, from the ringing invite to the connected call, and closes
 * itself when the call ends. Call-invite intents arrive at launch, through onNewIntent or as local
 * broadcasts, and all pass through handleIntent, which either shows the swipe accept/reject UI or
 * accepts the invite with callListener. Once the microphone permission is granted, it fetches an
 * access token for the user's identity over HTTP and registers that token with the Voice SDK,
 * paired with the FCM token. The current call and invite are copied into
 * MainApplication.boundService, so refreshCallState can rebuild the connected UI from there after
 * a resume. The proximity sensor drives a screen-off wake lock while the phone is held to the ear.
 */
package com.belravel.b2c.voip

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.ebanx.swipebtn.SwipeButton
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.main.MainApplication
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.koushikdutta.ion.Ion
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.mindorks.nybus.thread.NYThread
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioDevice.BluetoothHeadset
import com.twilio.audioswitch.AudioDevice.Earpiece
import com.twilio.audioswitch.AudioDevice.Speakerphone
import com.twilio.audioswitch.AudioDevice.WiredHeadset
import com.twilio.audioswitch.AudioSwitch
import com.twilio.voice.Call
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.RegistrationException
import com.twilio.voice.RegistrationListener
import com.twilio.voice.Voice

import de.hdodenhof.circleimageview.CircleImageView

import app.core.main.event.CallEndedEvent
import app.base.activity.BaseActivity

import java.util.ArrayList
import java.util.Locale

/**
 * Implements SensorEventListener itself, so onResume and onPause register and unregister this same
 * instance with the sensor manager.
 */
class VoiceActivity : BaseActivity(), SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null
    private var powerManager: PowerManager? = null
    /**
     * Created only on API 21 and above; below that it stays null, and acquireProximityLock and
     * releaseProximityLock do nothing.
     */
    private var proximityWakeLock: PowerManager.WakeLock? = null

    /**
     * Set only in the success callback of fetchAccessToken. registerWithTwilio reads it with !!,
     * and it is called only after that assignment.
     */
    private var accessToken: String? = null

    /**
     * Created in initViews and stopped in onDestroy. The call listener activates it on connect and
     * deactivates it on failure or disconnect.
     */
    private var audioDeviceSelector: AudioSwitch? = null
    /**
     * Holds the volume stream in use before this screen opened, so onDestroy can give the hardware
     * volume keys back their earlier stream.
     */
    private var previousVolumeStream = 0
    /**
     * Guards the register/unregister pair, so the onResume that follows initViews does not
     * register actionReceiver a second time.
     */
    private var receiverRegistered = false
    private var actionReceiver: CallActionReceiver? = null
    private var notificationManager: NotificationManager? = null
    private var incomingCallDialog: AlertDialog? = null
    /**
     * Replaced on every intent handled with a non-null action, and becomes null when that intent
     * carries no INCOMING_CALL_INVITE extra.
     */
    private var activeCallInvite: CallInvite? = null
    private var activeCall: Call? = null
    /**
     * Defaults to 0 when the intent has no notification id. It is cancelled on accept and
     * forwarded in the accept intent.
     */
    private var activeCallNotificationId = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_voice
    }

    /**
     * Runs the setup in order: sensors and wake lock, identity, window flags, receiver, audio
     * routing, hidden call controls, intent dispatch, then the permission check or token fetch.
     * The controls are hidden before handleIntent so an intent that accepts or rings can show its
     * own UI on top of a known state.
     */
    override fun initViews() {
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        proximitySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // PROXIMITY_SCREEN_OFF_WAKE_LOCK lets the system turn the display off while something is
        // near the sensor. ACQUIRE_CAUSES_WAKEUP turns it back on when the lock is taken.
        if (Build.VERSION.SDK_INT >= 21) {
            proximityWakeLock =
                powerManager!!.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "tag:voicecall"
                )
        }
        // Built from the prefix "vp" and the first component of the user data stored in FastSave.
        // It must be set here, before fetchAccessToken, which sends it as the identity query
        // parameter.
        identity = "vp" + FastSave.getInstance()
            .getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java).component1()


        DebugLog.log(identity)
        // Lets an incoming call wake the device, show above the lock screen and keep the screen on
        // for as long as this window is shown.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        (findViewById<View>(R.id.hangup_action_fab) as FloatingActionButton).setOnClickListener(
            createHangupListener()
        )
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The receiver must exist before registerActionReceiver, which dereferences it with !!.
        actionReceiver = CallActionReceiver()
        registerActionReceiver()

        audioDeviceSelector = AudioSwitch(this.applicationContext)
        // Saves the current stream and then switches to STREAM_VOICE_CALL, so the volume keys
        // change call volume while this screen is open.
        previousVolumeStream = volumeControlStream
        volumeControlStream = AudioManager.STREAM_VOICE_CALL
        resetCallControls()
        val intent = intent
        handleIntent(intent)
        // The token fetch waits for RECORD_AUDIO. When the permission is missing, the fetch
        // happens later in onRequestPermissionsResult, and only if the user grants it.
        if (!hasAudioPermission()) {
            requestAudioPermission()
        } else {
            fetchAccessToken()
        }

        // The start callback keeps the audio-device button icon in step with the device currently
        // routed.
        startAudioDeviceSelector()

        (findViewById<View>(R.id.audiodevice_action_fab) as FloatingActionButton).setOnClickListener {
            showAudioDeviceChooser()
        }


    }

    /**
     * Rebuilds the connected-call UI from the call held by the bound service, for example after
     * this screen was recreated. It acts only when that call is CONNECTED; otherwise it just logs.
     * onResume calls it each time.
     */
    fun refreshCallState() {

        // With no bound service, both values are null and the else branch runs.
        val call = MainApplication.boundService?.call
        val callInvite = MainApplication.boundService?.callInvite

        if (call != null && call.state == Call.State.CONNECTED) {
            startAudioDeviceSelector()
            DebugLog.log("Service: " + call.from)
            (findViewById<View>(R.id.hangup_action_fab) as FloatingActionButton).show()

            (findViewById<View>(R.id.txtHangUpLabel) as TextView).visibility = View.VISIBLE
            val chronometer =
                findViewById<View>(R.id.chronometer) as Chronometer
            // The base is reset to now only when the timer is hidden, so the timer counts from
            // when this screen was rebuilt.
            if (chronometer.visibility != View.VISIBLE) chronometer.base = SystemClock.elapsedRealtime()
            chronometer.visibility = View.VISIBLE
            chronometer.start()
            // The caller shown is the call's from value, and the MotionLayout jumps to its end
            // state, the connected layout.
            val from = call.from;

            (findViewById<View>(R.id.txtDoctorName) as TextView).text = from
            val motionLayout = findViewById<MotionLayout>(R.id.motion);
            motionLayout.transitionToEnd();

            // The profile picture comes from the invite's custom parameter "docProfilePic" and is
            // loaded only when that key is present and not empty.
            if (callInvite!!.customParameters["docProfilePic"] != null)
                if (callInvite.customParameters["docProfilePic"] != "") {
                    Glide.with(this)
                        .load(callInvite.customParameters["docProfilePic"])
                        .into(findViewById<CircleImageView>(R.id.imgprofile));
                }


        } else {
            DebugLog.log("Service: No Data")
        }
    }

    /**
     * CallEndedEvent is posted by onDisconnected. Any VoiceActivity still registered on the bus
     * disconnects its own call, if it has one, and closes.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(event: CallEndedEvent) {
        if (null != activeCall) activeCall!!.disconnect()
        finish()
    }

    /**
     * When the call service binds, this activity's call and invite are handed to it, so
     * refreshCallState can recover them later.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(event: TwilioServiceOnBindEvent) {
        DebugLog.log("service: TwilioServiceOnBindEvent")
        MainApplication.boundService?.call = activeCall
        MainApplication.boundService?.callInvite = activeCallInvite
    }

    /**
     * A getter with no backing field, so it always returns the one listener built below, whatever
     * order the properties are declared in.
     */
    val lifecycleRegistrationListener: RegistrationListener
        get() = registrationListener

    /**
     * Both listeners are built during construction. Their callbacks read logTag and views only
     * when they are invoked, so logTag being declared after them does not matter.
     */
    private val registrationListener = createRegistrationListener()

    private val callListener: Call.Listener = createCallListener()
    val logTag = "Voice Activity"

    private val permissionRequestCode = 1

    /**
     * onSensorChanged treats readings from -4 to 4 inclusive as near.
     */
    private val proximityThreshold = 4
    private var identity = ""
    /**
     * Pairs with the unregister in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        NYBus.get().register(this)
    }

    /**
     * Intents delivered to an existing instance go through the same dispatch as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * While paused, neither local broadcasts nor proximity readings reach this screen; onResume
     * registers both again.
     */
    override fun onPause() {
        super.onPause()
        DebugLog.log("onPause")
        unregisterActionReceiver()
        if (proximitySensor != null) {
            sensorManager!!.unregisterListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        DebugLog.log("onResume")
        registerActionReceiver()
        if (proximitySensor != null) {
            sensorManager!!.registerListener(
                this,
                proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }

        // A call this activity connected itself gets the active UI again. refreshCallState then
        // covers a call held only by the service.
        if (null != activeCall && activeCall!!.state == Call.State.CONNECTED) {
            showActiveCallUi()
            val motionLayout = findViewById<MotionLayout>(R.id.motion);
            motionLayout.transitionToEnd();
        }
        refreshCallState()
    }

    /**
     * The wake lock is released first so it is not left held after the screen is gone. Then audio
     * routing stops, the volume stream is restored and the ringing helper and bus registration are
     * released.
     */
    override fun onDestroy() {
        releaseProximityLock()
        audioDeviceSelector!!.stop()
        setVolumeControlStream(previousVolumeStream)
        CallNotificationHelper.getInstance(this)
            .release()
        NYBus.get().unregister(this)
        super.onDestroy()
    }

    /**
     * Ignores other request codes, and an empty permissions array, which Android delivers when the
     * request was interrupted. grantResults[0] is RECORD_AUDIO, the only permission requested.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode != permissionRequestCode || permissions.isEmpty()) {
            return
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            val coordinatorLayout =
                findViewById<View>(R.id.coordinator_layout) as ConstraintLayout
            Snackbar.make(
                coordinatorLayout,
                "Microphone permissions needed. Please allow in your application settings.",
                Snackbar.LENGTH_LONG
            )
                .show()
        } else {
            fetchAccessToken()
        }
    }

    private fun hasAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Disconnects the call this activity holds if there is one. Otherwise it falls back to the
     * service's call and clears both the call and the invite in the service.
     */
    private fun disconnectCall() {
        if (activeCall != null) {
            activeCall!!.disconnect()

            activeCall = null
        } else {
            if (MainApplication.boundService?.call != null) {
                MainApplication.boundService?.call?.disconnect()
                MainApplication.boundService?.call = null
                MainApplication.boundService?.callInvite = null
            }
        }
    }

    /**
     * Both ACTION_INCOMING_CALL and ACTION_INCOMING_CALL_NOTIFICATION end in showIncomingCallUi.
     */
    private fun handleIncomingCallAction() {
        val sdkVersion = Build.VERSION.SDK_INT
        showIncomingCallUi()
    }

    /**
     * The invite and notification id are read before the branch, so every action sees the values
     * from this intent. An ACTION_CANCEL_CALL with no invite extra, for example, sets
     * activeCallInvite to null and then dismisses the ringing UI. Unknown actions only update
     * those two fields.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null && intent.action != null) {
            val action = intent.action
            activeCallInvite =
                intent.getParcelableExtra("INCOMING_CALL_INVITE")
            activeCallNotificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0)
            if (action != null) {
                when (action) {
                    "ACTION_INCOMING_CALL" -> {
                        handleIncomingCallAction()
                    }

                    "ACTION_INCOMING_CALL_NOTIFICATION" -> {
                        showIncomingCallUi()
                    }


                    "ACTION_CANCEL_CALL" -> {
                        dismissCallDialog()
                    }

                    "ACTION_ACCEPT" -> {
                        acceptIncomingCall()
                    }

                    "ACTION_FCM_TOKEN" -> {
                        fetchAccessToken()
                    }
                }
            }
        }
    }

    /**
     * Stops ringing, fills in the caller details and accepts with callListener; activeCall is set
     * only later, in onConnected. The incoming notification is then cancelled and the connected
     * layout shown. With no invite to accept, the screen closes.
     */
    private fun acceptIncomingCall() {
        CallNotificationHelper.getInstance(this)
            .stopRinging()
        if (activeCallInvite != null) {
            (findViewById<View>(R.id.txtCallingLabel) as TextView).text = "Call from "
            (findViewById<View>(R.id.txtDoctorName) as TextView).text = activeCallInvite!!.from
            DebugLog.log(activeCallInvite!!.customParameters)
            // Keeps a failure to load the picture from stopping the accept that follows.
            try {
                if (activeCallInvite!!.customParameters["docProfilePic"] != null)
                    if (activeCallInvite!!.customParameters["docProfilePic"] != "") {
                        Glide.with(this)
                            .load(activeCallInvite!!.customParameters["docProfilePic"])
                            .into(findViewById<CircleImageView>(R.id.imgprofile));
                    }
            } catch (e: Exception) {
                DebugLog.log(e.toString());
            }
            activeCallInvite!!.accept(this, callListener)
            notificationManager!!.cancel(activeCallNotificationId)
            showActiveCallUi()

            (findViewById<View>(R.id.motion) as MotionLayout).transitionToEnd();
            if (incomingCallDialog != null && incomingCallDialog!!.isShowing()) {
                incomingCallDialog!!.dismiss()
            }
        } else {
            finish()
        }
    }

    /**
     * The callback ignores the device list and passes only the selected device to the icon update.
     */
    private fun startAudioDeviceSelector() {
        audioDeviceSelector!!.start { listAudioDs, audioDevice ->
            updateAudioDeviceIcon(
                audioDevice
            )
        }
    }

    /**
     * A null or unrecognised device keeps the ring icon. Every call also reveals the button and
     * its label.
     */
    private fun updateAudioDeviceIcon(selectedAudioDevice: AudioDevice?) {
        var audioDeviceMenuIcon = R.drawable.ic_phonelink_ring_white_24dp
        if (selectedAudioDevice is BluetoothHeadset) {
            audioDeviceMenuIcon = R.drawable.ic_bluetooth_white_24dp
        } else if (selectedAudioDevice is WiredHeadset) {
            audioDeviceMenuIcon = R.drawable.ic_headset_mic_white_24dp
        } else if (selectedAudioDevice is Earpiece) {
            audioDeviceMenuIcon = R.drawable.ic_phonelink_ring_white_24dp
        } else if (selectedAudioDevice is Speakerphone) {
            audioDeviceMenuIcon = R.drawable.ic_volume_up_white_24dp
        }
        (findViewById<View>(R.id.audiodevice_action_fab) as FloatingActionButton).show()
        (findViewById<View>(R.id.audiodevice_action_label) as TextView).visibility = View.VISIBLE
        (findViewById<View>(R.id.audiodevice_action_fab) as FloatingActionButton).setImageResource(
            audioDeviceMenuIcon
        )
    }

    /**
     * Opens the chooser only while a device is selected, with that device checked at its index in
     * the available list; indexOf returns -1 when it is not listed, which checks no item. Picking
     * an entry closes the dialog, updates the icon and routes audio to that device.
     */
    private fun showAudioDeviceChooser() {
        val selectedAudioDevice =
            audioDeviceSelector!!.selectedAudioDevice
        val availableAudioDevices = audioDeviceSelector!!.availableAudioDevices
        if (selectedAudioDevice != null) {
            val selectedDeviceIndex = availableAudioDevices.indexOf(selectedAudioDevice)
            val audioDeviceNames: MutableList<CharSequence> = ArrayList()
            for (a in availableAudioDevices) {
                audioDeviceNames.add(a.name)
            }
            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.select_device)
                .setSingleChoiceItems(
                    audioDeviceNames.toTypedArray<CharSequence>(),
                    selectedDeviceIndex
                ) { dialog, index ->
                    dialog.dismiss()
                    val selectedAudioDevice =
                        availableAudioDevices[index]
                    updateAudioDeviceIcon(selectedAudioDevice)
                    audioDeviceSelector!!.selectDevice(selectedAudioDevice)
                }
            builder.create().show()
        }
    }

    /**
     * Fetches the FCM token asynchronously, with the listener scoped to this activity, then
     * registers it with the Voice SDK. The result reaches registrationListener.
     */
    private fun registerWithTwilio() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(this, object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(instanceIdResult: InstanceIdResult) {
                    val fcmToken =
                        instanceIdResult.token
                    Log.i(logTag, "Registering with FCM")
                    Voice.register(
                        accessToken!!,
                        Voice.RegistrationChannel.FCM,
                        fcmToken,
                        lifecycleRegistrationListener
                    )
                }
            })
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so only broadcasts sent within this
     * app's process arrive.
     */
    private fun registerActionReceiver() {
        if (!receiverRegistered) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("ACTION_INCOMING_CALL")
            intentFilter.addAction("ACTION_CANCEL_CALL")
            intentFilter.addAction("ACTION_FCM_TOKEN")
            LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver!!, intentFilter)
            receiverRegistered = true
        }
    }

    private fun unregisterActionReceiver() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(actionReceiver!!)
            receiverRegistered = false
        }
    }

    /**
     * Requests the token endpoint with this user's identity and takes the response body as the
     * access token. On success it registers with Twilio. On error it shows a snackbar, and no
     * registration happens.
     */
    private fun fetchAccessToken()
    {
        Ion.with(this)
            .load(app.network.callback.ServerUrl.of("https://token-service.example/", "twilio/") + "accessToken?identity=" + identity)
            .asString()
            .setCallback { e, accessToken ->
                if (null == e) {
                    Log.d(logTag, "Access token retrieved")
                    this@VoiceActivity.accessToken = accessToken
                    registerWithTwilio()
                } else {
                    val coordinatorLayout =
                        findViewById<View>(R.id.coordinator_layout) as ConstraintLayout
                    Snackbar.make(
                        coordinatorLayout,
                        "Error retrieving access token. Unable to make calls",
                        Snackbar.LENGTH_LONG
                    )
                        .show()
                }
            }
    }

    /**
     * Ringing starts even when there is no invite; the caller details and swipe actions are set up
     * only when an invite exists.
     */
    private fun showIncomingCallUi() {


        CallNotificationHelper.getInstance(this)
            .startRinging()
        if (activeCallInvite != null) {
            (findViewById<View>(R.id.llAcceptRejectActions) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.txtCallingLabel) as TextView).text = "Call from "
            (findViewById<View>(R.id.txtDoctorName) as TextView).text = activeCallInvite!!.from
            DebugLog.log(activeCallInvite!!.customParameters)
            try {
                if (activeCallInvite!!.customParameters["docProfilePic"] != null)
                    if (activeCallInvite!!.customParameters["docProfilePic"] != "") {
                        Glide.with(this)
                            .load(activeCallInvite!!.customParameters["docProfilePic"])
                            .into(findViewById<CircleImageView>(R.id.imgprofile));
                    }
            } catch (e: Exception) {
                DebugLog.log(e.toString());
            }

            (findViewById<View>(R.id.swipe_btn_accept) as SwipeButton).setOnStateChangeListener { active ->

                    val acceptIntent =
                        Intent(applicationContext, IncomingCallNotificationService::class.java)
                    // Acceptance is handed to IncomingCallNotificationService with ACTION_ACCEPT,
                    // carrying the notification id and the invite, instead of accepting here.
                    acceptIntent.action = "ACTION_ACCEPT"
                    acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", activeCallNotificationId)
                    acceptIntent.putExtra("INCOMING_CALL_INVITE", activeCallInvite)
                    Log.d(logTag, "Clicked accept startService")
                    startService(acceptIntent)
                    (findViewById<View>(R.id.motion) as MotionLayout).transitionToEnd();

            }


            (findViewById<View>(R.id.swipe_btn_reject) as SwipeButton).setOnStateChangeListener { active ->

                    CallNotificationHelper.getInstance(this@VoiceActivity).stopRinging()
                    // Rejection goes to the same service with ACTION_REJECT when an invite exists.
                    // The screen closes either way.
                    if (activeCallInvite != null) {
                        val acceptIntent =
                            Intent(
                                this@VoiceActivity,
                                IncomingCallNotificationService::class.java
                            )
                        acceptIntent.action = "ACTION_REJECT"
                        acceptIntent.putExtra("INCOMING_CALL_INVITE", activeCallInvite)
                        startService(acceptIntent)
                    }
                    finish()
            }

        }
    }

    private fun dismissCallDialog() {
        // Ringing is stopped and the accept/reject actions are hidden.
        CallNotificationHelper.getInstance(this)
            .stopRinging()
        (findViewById<View>(R.id.llAcceptRejectActions) as LinearLayout).visibility = View.GONE
        if (incomingCallDialog != null && incomingCallDialog!!.isShowing()) {
            incomingCallDialog!!.cancel()
        }
    }

    /**
     * Tells the notification helper about the hang-up, hides the controls, then disconnects. The
     * closing happens in onDisconnected.
     */
    private fun createHangupListener(): View.OnClickListener {
        return View.OnClickListener {
            CallNotificationHelper.getInstance(this@VoiceActivity)
                .onHangUp()
            resetCallControls()
            disconnectCall()
        }
    }

    /**
     * The label and timer become INVISIBLE rather than GONE, so the layout keeps their space and
     * does not shift when they reappear.
     */
    private fun resetCallControls() {
        (findViewById<View>(R.id.hangup_action_fab) as FloatingActionButton).hide()
        (findViewById<View>(R.id.txtHangUpLabel) as TextView).visibility = View.INVISIBLE
        val chronometer =
            findViewById<View>(R.id.chronometer) as Chronometer
        chronometer.visibility = View.INVISIBLE
        chronometer.stop()
    }

    /**
     * Unlike refreshCallState, it takes the caller from activeCallInvite. The timer base is reset
     * only while hidden: with a call 90 seconds old, a resume finds the timer visible, keeps its
     * base and it goes on from 1:30.
     */
    private fun showActiveCallUi() {
        (findViewById<View>(R.id.hangup_action_fab) as FloatingActionButton).show()
        (findViewById<View>(R.id.txtHangUpLabel) as TextView).visibility = View.VISIBLE
        val chronometer =
            findViewById<View>(R.id.chronometer) as Chronometer
        if (chronometer.visibility != View.VISIBLE) chronometer.base = SystemClock.elapsedRealtime()
        chronometer.visibility = View.VISIBLE
        chronometer.start()
        (findViewById<View>(R.id.txtDoctorName) as TextView).text = activeCallInvite!!.from
    }

    /**
     * When Android says a rationale is due, only a snackbar is shown and no request is made, so
     * the token fetch does not run on this path.
     */
    private fun requestAudioPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.RECORD_AUDIO
            )
        ) {
            val coordinatorLayout =
                findViewById<View>(R.id.coordinator_layout) as ConstraintLayout
            Snackbar.make(
                coordinatorLayout,
                "Microphone permissions needed. Please allow in your application settings.",
                Snackbar.LENGTH_LONG
            )
                .show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                permissionRequestCode
            )
        }
    }

    /**
     * Handles one call's lifecycle: connecting routes audio and starts the call service, and
     * failure or disconnection stops audio routing.
     */
    private fun createCallListener(): Call.Listener {
        return object : Call.Listener {
            override fun onRinging(call: Call) {
                Log.d(logTag, "Ringing")
            }

            /**
             * Stops audio routing and shows the SDK error as "Call Error: code, message", so code
             * 5 with message x reads "Call Error: 5, x". The controls are then hidden again.
             */
            override fun onConnectFailure(call: Call, e: CallException) {
                audioDeviceSelector!!.deactivate()
                Log.d(logTag, "Connect failure")
                val message = java.lang.String.format(
                    Locale.US,
                    "Call Error: %d, %s",
                    e.errorCode,
                    e.message
                )
                Log.e(logTag, message)
                val coordinatorLayout =
                    findViewById<View>(R.id.coordinator_layout) as ConstraintLayout
                Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                    .show()
                resetCallControls()
            }

            /**
             * Stores the connected call and draws the profile image into a bitmap sized from the
             * view's layout params. That assumes a fixed pixel width and height, because a
             * negative MATCH_PARENT or WRAP_CONTENT value makes createBitmap throw. The caller and
             * bitmap go to startCallService.
             */
            override fun onConnected(call: Call) {
                (findViewById<View>(R.id.txtCallingLabel) as TextView).text = "Call Connected"
                audioDeviceSelector!!.activate()
                Log.d(logTag, "Connected")
                activeCall = call
                var from = activeCall?.from;
                val imgView = findViewById<View>(R.id.imgprofile) as CircleImageView
                val bitmap = Bitmap.createBitmap(
                    imgView.layoutParams.width,
                    imgView.layoutParams.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                imgView.draw(canvas)

                MainApplication.getInstance().startCallService(from, bitmap)
            }

            override fun onReconnecting(call: Call, callException: CallException) {
                Log.d(logTag, "onReconnecting")
            }

            override fun onReconnected(call: Call) {
                Log.d(logTag, "onReconnected")
            }

            /**
             * Stops audio routing, tells BoundTwilioCallService to leave the foreground, unbinds
             * it if bound, closes the screen, logs any error and posts CallEndedEvent.
             */
            override fun onDisconnected(call: Call, e: CallException?) {
                audioDeviceSelector!!.deactivate()
                Log.d(logTag, "Disconnected")
                CommonUtils.showToast(this@VoiceActivity, "Call Disconnected")
                val serviceIntent = Intent(
                    this@VoiceActivity,
                    BoundTwilioCallService::class.java
                )
                serviceIntent.action = "STOPFOREGROUND_ACTION"
                // On API 26 and above this goes through startForegroundService, which obliges the
                // service to call startForeground within the platform's time limit; below that it
                // is a plain startService.
                ContextCompat.startForegroundService(this@VoiceActivity, serviceIntent)
                if (MainApplication.isBound) {
                    MainApplication.getInstance().unbindCallService()
                    MainApplication.isBound = false
                }


                finish()
                if (e != null) {
                    val message = java.lang.String.format(
                        Locale.US,
                        "Call Error: %d, %s",
                        e.errorCode,
                        e.message
                    )
                    Log.e(logTag, message)
                }
                NYBus.get().post(CallEndedEvent())
            }
        }
    }

    /**
     * A successful registration is only logged; an error is logged and shown in a snackbar with
     * its code and message.
     */
    private fun createRegistrationListener(): RegistrationListener {
        return object : RegistrationListener {
            override fun onRegistered(accessToken: String, fcmToken: String) {
                Log.d(logTag, "Successfully registered FCM $fcmToken")
            }

            override fun onError(
                error: RegistrationException,
                accessToken: String,
                fcmToken: String
            ) {
                val message = java.lang.String.format(
                    Locale.US,
                    "Registration Error: %d, %s",
                    error.errorCode,
                    error.message
                )
                Log.e(logTag, message)
                val coordinatorLayout =
                    findViewById<View>(R.id.coordinator_layout) as ConstraintLayout
                Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * An inner class, so handleIntent updates this activity's invite and UI directly.
     */
    private inner class CallActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null) {
                if (action == "ACTION_INCOMING_CALL" || action == "ACTION_CANCEL_CALL") {
                    /*
                     * Handle the incoming or cancelled call invite
                     */
                    handleIntent(intent)
                }
            }
        }
    }

    /**
     * A reading of 0 falls within ±4 and acquires the lock, so the system blanks the screen. A
     * reading of 5 releases it and the screen comes back.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            if (it.sensor?.type == Sensor.TYPE_PROXIMITY) {
                DebugLog.log("TYPE_PROXIMITY detected" + it.values[0])
                if (it.values[0] >= -proximityThreshold && it.values[0] <= proximityThreshold) {
                    DebugLog.log("Near")
                    acquireProximityLock()
                } else {
                    DebugLog.log("Far")
                    releaseProximityLock()
                }
            }
        }
    }

    override fun onAccuracyChanged(p0: Sensor?, accuracy: Int) {
        DebugLog.log("TYPE_PROXIMITY onAccuracyChanged:" + accuracy)
    }


    /**
     * Checks isHeld first because wake locks are reference-counted by default, so repeated near
     * readings would otherwise stack acquisitions.
     */
    fun acquireProximityLock() {
        if (proximityWakeLock != null && !proximityWakeLock!!.isHeld) {
            proximityWakeLock?.acquire()
        }
    }

    /**
     * Releases only a held lock, because releasing an unheld reference-counted wake lock throws.
     */
    fun releaseProximityLock() {
        if (proximityWakeLock != null && proximityWakeLock!!.isHeld) {
            proximityWakeLock?.release();
        }
    }


}
