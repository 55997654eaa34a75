/*
 * Runs one video call for an appointment. It reads the doctor and appointment details from the
 * launching intent, then either shows an incoming-call swipe screen or starts joining at once.
 * Joining polls until camera and microphone tracks exist, fetches an access token over HTTP, and
 * connects to a Twilio room named by the appointment id. The room listener and a per-participant
 * listener move the local preview between the full-screen and thumbnail views as the remote video
 * arrives or leaves. Lifecycle methods release the local video in onStop and rebuild it in
 * onResume, and onDestroy cancels polling, disconnects and restores the volume stream. Any room
 * disconnect ends with finish(), which also removes the task.
 */
package com.belravel.b2c.voip

import android.Manifest
import android.app.NotificationManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.ebanx.swipebtn.OnStateChangeListener
import com.ebanx.swipebtn.SwipeButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.belravel.b2c.data.network.models.requests.TwilioVideoCallTrackRequest
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch
import com.twilio.video.AudioCodec
import com.twilio.video.CameraCapturer
import com.twilio.video.ConnectOptions
import com.twilio.video.EncodingParameters
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalParticipant
import com.twilio.video.LocalVideoTrack
import com.twilio.video.OpusCodec
import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import com.twilio.video.VideoCodec
import com.twilio.video.VideoTrack
import com.twilio.video.VideoView
import com.twilio.video.Vp8Codec
import tvi.webrtc.VideoSink

import de.hdodenhof.circleimageview.CircleImageView
import io.github.inflationx.viewpump.ViewPumpContextWrapper

import app.network.callbacks.ApiRepository
import app.timer.ChronometerTracker
import app.core.main.event.CallEndedEvent

import kotlin.properties.Delegates

/**
 * State is shared across main-thread callbacks. room is stored as soon as connect is called and
 * cleared in onDisconnected. localParticipant is set only when onConnected finds a remote
 * participant. localVideoView records which of the two VideoViews currently shows the local
 * camera.
 */
class VideoCallingActivity : AppCompatActivity() {
    private val logTag = "VideoActivity"
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private val permissionRequestCode = 1
    /**
     * These five values are filled from intent extras in onCreate, and a missing extra becomes an
     * empty string. An empty doctorProfilePic skips the Glide image load.
     */
    private var doctorName: String = ""
    private var doctorId: String = ""
    private var msbUserId: String = ""
    private var appointmentId: String = ""
    private var doctorProfilePic: String = ""
    /**
     * Base of the token endpoint; fetchAccessToken appends the identity to it as a query
     * parameter.
     */
    private val tokenUrl = app.network.callback.ServerUrl.of("https://twilio-service.example/", "twilio/") + "video/"
    /**
     * Empty until the token request succeeds. connectToRoom and the manual connect dialog both
     * read it through accessTokenValue.
     */
    private var accessToken = ""

    /**
     * Local tracks are created only after permissions are granted, and waitForTracksThenStart will
     * not join until both are non-null. The video track is released and nulled on every onStop and
     * rebuilt in onResume.
     */
    private var localAudioTrack: LocalAudioTrack? = null
    private var localVideoTrack: LocalVideoTrack? = null
    private var room: Room? = null
    private var localParticipant: LocalParticipant? = null
    /**
     * Whichever VideoView currently receives the local camera: the primary view at start, and the
     * thumbnail once remote video is rendered. publishLocalVideoTrack attaches to it, so it must
     * be updated together with every sink swap.
     */
    private lateinit var localVideoView: VideoSink
    /**
     * Read from the launching intent with a default of 0 and used to cancel the incoming-call
     * notification.
     */
    private var incomingCallNotificationId: Int = 0
    private lateinit var notificationManager: NotificationManager

    /**
     * Identity of the participant whose video fills the primary view; only that participant
     * leaving ends the call.
     */
    private var remoteParticipantIdentity: String? = null
    /**
     * Held in a field so the dialog's Cancel listener can dismiss it.
     */
    private var alertDialog: AlertDialog? = null
    private val autoSubscribe = true
    /**
     * Set by onDestroy right after disconnecting. The onDisconnected callback that follows then
     * skips its UI resets on the destroyed activity but still calls finish().
     */
    private var disconnectedFromOnDestroy = false
    /**
     * Volume stream that was active before the call, restored in onDestroy. Delegates.notNull
     * throws if it is read before onCreate assigns it.
     */
    private var savedVolumeControlStream by Delegates.notNull<Int>()
    /**
     * Created on first access, which is at onStart at the earliest, so applicationContext is
     * already available.
     */
    private val audioDeviceSelectorLazy = lazy { AudioSwitch(applicationContext) }
    private val audioDeviceSelector: com.twilio.audioswitch.AudioSwitch by audioDeviceSelectorLazy
    /**
     * Built on first use around the camera chosen by selectCameraSource. Track creation and the
     * switch and mirror logic all share this one capturer.
     */
    private val videoCapturerLazy = lazy { VideoCapturerHelper(this, selectCameraSource()) }
    private val videoCapturer: VideoCapturerHelper by videoCapturerLazy
    /**
     * Main-thread handler used by the join polling loop; onDestroy removes everything posted to
     * it.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * True only when both CAMERA and RECORD_AUDIO are granted; either one alone is not enough.
     */
    private fun hasCameraAndMicPermissions(): Boolean {
        val result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        return result == PackageManager.PERMISSION_GRANTED &&
            result1 == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows the call controls and starts a loop that joins once both local tracks exist. Tracks
     * appear only after a permission grant calls createLocalTracks, so each miss requests
     * permissions again and schedules another check 3000 ms later. Once fetchTokenAndJoin is
     * reached, no further run is scheduled, so a failed token fetch only produces its toast.
     */
    fun waitForTracksThenStart() {
        findViewById<LinearLayout>(R.id.llControls).visibility = View.VISIBLE
        val mainHandler = retryHandler
        // Retries every 3 seconds until both local tracks exist, then joins the call
        mainHandler.post(
            object : Runnable {
                override fun run() {
                    DebugLog.log("Twilio: mainHandler")
                    // The check reads the tracks at the moment the runnable runs; connectToRoom
                    // adds only the tracks that are non-null to its options.
                    if (localAudioTrack != null && localVideoTrack != null) {
                        fetchTokenAndJoin()
                    } else {
                        requestCameraAndMicPermissions()
                        // Keeps retrying every 3000 ms for as long as either track is missing.
                        // onDestroy cancels this runnable.
                        mainHandler.postDelayed(this, 3000)
                    }
                }
            },
        )
    }

    /**
     * If the system says a rationale should be shown for either permission, only a toast appears
     * and nothing is requested. Otherwise both permissions are requested together under
     * permissionRequestCode. Because the polling loop calls this every 3 seconds while tracks are
     * missing, the request or the toast can repeat while the call waits.
     */
    private fun requestCameraAndMicPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.CAMERA,
            ) ||
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.RECORD_AUDIO,
            )
        ) {
            Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG).show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                ),
                permissionRequestCode,
            )
        }
    }

    /**
     * Fetches a token asynchronously with Ion, using "vp" plus the user id as the identity; user
     * id 42 gives identity vp42. On success the response body is stored as the token and the room
     * named after the appointment id is joined. On error there is only a log line and a toast, and
     * the call stays unjoined.
     */
    private fun fetchAccessToken() {
        val userName = "vp$msbUserId"
        Ion.with(this)
            .load("$tokenUrl?identity=$userName")
            .asString()
            .setCallback(
                FutureCallback<String> { e, token ->
                    if (e == null) {
                        // Success is judged only by a null exception. The body is then asserted
                        // non-null and stored as the token without further checks.
                        DebugLog.log("Twilio: access token received")
                        setAccessToken(token!!)
                        connectToRoom(appointmentId)
                    } else {
                        DebugLog.log("Twilio: $e")
                        Toast.makeText(
                            this,
                            R.string.error_retrieving_access_token,
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                },
            )
    }

    /**
     * The entry point the polling loop uses to join. It only starts the token fetch; the
     * connection follows later in that fetch's callback.
     */
    private fun fetchTokenAndJoin() {
        fetchAccessToken()
    }

    /**
     * Opus is the only preferred audio codec offered in the connect options.
     */
    private fun createAudioCodec(): AudioCodec = OpusCodec()

    /**
     * VP8 is the only preferred video codec offered in the connect options.
     */
    private fun createVideoCodec(): VideoCodec = Vp8Codec()

    /**
     * Activates audio routing before connecting, then builds connect options from the given room
     * name and the stored token. A null local track is left out, so the room can be joined with
     * audio only, video only or neither. The returned Room is stored at once, before onConnected,
     * and the connect button becomes an end-call button immediately.
     */
    private fun connectToRoom(roomName: String) {
        audioDeviceSelector.activate()
        val connectOptionsBuilder =
            ConnectOptions.Builder(accessTokenValue)
                .roomName(roomName)
        localAudioTrack?.let { connectOptionsBuilder.audioTracks(listOf(it)) }
        localVideoTrack?.let { connectOptionsBuilder.videoTracks(listOf(it)) }
        connectOptionsBuilder.preferAudioCodecs(listOf(createAudioCodec()))
        connectOptionsBuilder.preferVideoCodecs(listOf(createVideoCodec()))
        connectOptionsBuilder.encodingParameters(createEncodingParameters())
        connectOptionsBuilder.enableAutomaticSubscription(autoSubscribe)
        // A new listener object is built for each connect. It keeps no state of its own and writes
        // into this activity's fields.
        room = Video.connect(this, connectOptionsBuilder.build(), roomListener())
        setDisconnectAction()
    }

    /**
     * Both arguments are zero. The same parameters are used at connect time and again in
     * publishLocalVideoTrack, so both paths apply the same settings.
     */
    private fun createEncodingParameters(): EncodingParameters {
        return EncodingParameters(0, 0)
    }

    /**
     * Rebuilds the local video after onStop has released it, and is called from onResume. A track
     * is created only if none exists and permissions are held, then attached to whichever view
     * localVideoView names. It is published only when a local participant is known, so before
     * connection only the preview is restored.
     */
    fun publishLocalVideoTrack() {
        if (localVideoTrack == null && hasCameraAndMicPermissions()) {
            localVideoTrack =
                LocalVideoTrack.create(
                    this,
                    true,
                    videoCapturer.getVideoCapturer(),
                )
        }
        // Without this sink, the recreated track would capture frames but show nothing locally.
        localVideoTrack?.addSink(localVideoView)
        localVideoTrack?.let { localParticipant?.publishTrack(it) }
        localParticipant?.setEncodingParameters(createEncodingParameters())
    }

    /**
     * Starts the ringing helper, reveals the accept and reject swipe buttons, and loads the
     * doctor's picture. Accepting hides the buttons, stops ringing and starts the join polling.
     * Rejecting reports the rejection to the server, stops ringing and finishes.
     */
    private fun showIncomingCallUi() {
        CallNotificationHelper.getInstance(this).start()
        findViewById<LinearLayout>(R.id.llAcceptRejectActions).visibility = View.VISIBLE

        // A failed image load is only logged, so the incoming-call screen still appears.
        try {
            if (doctorProfilePic != "") {
                Glide.with(this).load(doctorProfilePic).into(
                    this.findViewById<CircleImageView>(
                        R.id.imgprofile,
                    ) as ImageView,
                )
            }
        } catch (e: Exception) {
            DebugLog.log(e.toString())
        }
        findViewById<SwipeButton>(R.id.swipe_btn_accept).setOnStateChangeListener(
            object : OnStateChangeListener {
                // Runs on any state change, whatever the value of active.
                override fun onStateChange(active: Boolean) {
                    findViewById<LinearLayout>(R.id.llAcceptRejectActions).visibility = View.GONE
                    CallNotificationHelper.getInstance(this@VideoCallingActivity).stop()
                    waitForTracksThenStart()
                }
            },
        )
        findViewById<SwipeButton>(R.id.swipe_btn_reject).setOnStateChangeListener(
            object : OnStateChangeListener {
                override fun onStateChange(active: Boolean) {
                    // The report is fire-and-forget: its outcome reaches only the log through
                    // LogCallback, and finish() runs without waiting for it.
                    reportCallStatus(
                        appointmentId,
                        "videocallrejected",
                        doctorId,
                    )
                    CallNotificationHelper.getInstance(this@VideoCallingActivity).stop()
                    findViewById<LinearLayout>(R.id.llAcceptRejectActions).visibility = View.GONE
                    finish()
                }
            },
        )
    }

    /**
     * Acts only on intents that carry an action. It cancels the incoming-call notification by its
     * id (default 0), asks the notification service to remove it too, and sets the header to show
     * the caller. ACTION_INCOMING_CALL then shows the swipe screen and ACTION_ACCEPT joins
     * directly; any other action stops after the cleanup and header.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null) {
            if (intent.action != null) {
                val action = intent.action
                incomingCallNotificationId =
                    intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0)
                // notificationManager must already be assigned; onCreate sets it before it calls
                // handleIntent.
                notificationManager!!.cancel(incomingCallNotificationId)
                val serviceIntent =
                    Intent(
                        this,
                        IncomingVideoCallNotificationService::class.java,
                    )
                serviceIntent.action =
                    "ACTION_REMOVE_VIDEO_CALL_NOTIFICATION"
                serviceIntent.putExtra(
                    "INCOMING_CALL_NOTIFICATION_ID",
                    incomingCallNotificationId,
                )
                startService(serviceIntent)
                findViewById<TextView>(R.id.txtCallStatus).text = ""
                // Replaces the plain name that onCreate set earlier.
                findViewById<TextView>(R.id.txtPatientName).text = "Call from Dr. $doctorName"
                try {
                    if (doctorProfilePic != "") {
                        Glide.with(this).load(doctorProfilePic).into(
                            this.findViewById<CircleImageView>(
                                R.id.imgprofile,
                            ) as ImageView,
                        )
                    }
                } catch (e: Exception) {
                    DebugLog.log(e.toString())
                }

                when (action) {
                    "ACTION_INCOMING_CALL" -> showIncomingCall()
                    "ACTION_ACCEPT" -> acceptCall()
                }
            }
        }
    }

    /**
     * Prefers the front camera and falls back to the back camera. It is evaluated once, when the
     * capturer helper is first created.
     */
    private fun selectCameraSource(): VideoCapturerHelper.CameraSource {
        return if (VideoCapturerHelper.isSourceAvailable(VideoCapturerHelper.CameraSource.FRONT_CAMERA)) {
            VideoCapturerHelper.CameraSource.FRONT_CAMERA
        } else {
            VideoCapturerHelper.CameraSource.BACK_CAMERA
        }
    }

    /**
     * Restores the pre-call controls: the connect button opens the manual room dialog, and the
     * switch-camera, video-toggle and mute buttons are shown with fresh listeners. Called at
     * start, after a connect failure, after the dialog is cancelled, and after a disconnect that
     * did not come from onDestroy.
     */
    private fun resetCallControls() {
        findViewById<FloatingActionButton>(R.id.connectActionFab).show()
        findViewById<FloatingActionButton>(R.id.connectActionFab).setOnClickListener(
            createConnectListener(),
        )
        findViewById<AppCompatImageView>(R.id.switchCameraActionFab).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.switchCameraActionFab).setOnClickListener(
            createSwitchCameraListener(),
        )
        findViewById<AppCompatImageView>(R.id.localVideoActionFab).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.localVideoActionFab).setOnClickListener(
            createLocalVideoToggleListener(),
        )
        findViewById<AppCompatImageView>(R.id.muteActionFab).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.muteActionFab).setOnClickListener(
            createMuteListener(),
        )
    }

    /**
     * Creates each local track only if it is missing, so repeated permission grants do not replace
     * existing tracks. Both tracks start enabled, and the video track uses the shared capturer.
     */
    private fun createLocalTracks() {
        DebugLog.log("Twilio: createAudioAndVideoTracks")

        localAudioTrack = localAudioTrack ?: LocalAudioTrack.create(this, true)
        localVideoTrack = localVideoTrack ?:
            LocalVideoTrack.create(
                this,
                true,
                videoCapturer.getVideoCapturer(),
            )
    }

    /**
     * Setup order matters here. The notification manager and the intent extras must be in place
     * before handleIntent reads them. The old volume stream is saved before switching to the
     * voice-call stream, so onDestroy can put it back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
        )
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setContentView(R.layout.activity_video_calling)

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        doctorId = intent.getStringExtra("doctorid") ?: ""
        doctorName = intent.getStringExtra("doctorname") ?: ""
        // Extra keys must match the sender's spelling exactly; this one is read as appoinmentid.
        appointmentId = intent.getStringExtra("appoinmentid") ?: ""
        msbUserId = intent.getStringExtra("msbuserid") ?: ""
        doctorProfilePic = intent.getStringExtra("doctorprofilepic") ?: ""
        val dctname = this.findViewById<TextView>(R.id.txtPatientName)
        dctname.text = doctorName
        showProfileInitial()
        localVideoView = this.findViewById(R.id.primaryVideoView)
        savedVolumeControlStream = this.volumeControlStream
        this.volumeControlStream = AudioManager.STREAM_VOICE_CALL
        // Starts the call timer display, giving it the chronometer view, a key and this app's
        // private preferences.
        ChronometerTracker.create(
            this.findViewById<Chronometer>(
                R.id.chronometer,
            ),
            "mainChronometer",
            this.getSharedPreferences(this.packageName, Context.MODE_PRIVATE),
        ).start()

        handleIntent(intent)

        // Permissions are asked on every create, even before the user accepts, so the tracks may
        // already exist by the time polling starts.
        requestCameraAndMicPermissions()
        resetCallControls()

        // The audio device button opens a picker; the menu button enters picture-in-picture or
        // finishes.
        findViewById<AppCompatImageView>(R.id.audiodevice_action_fab).setOnClickListener {
            showAudioDeviceDialog()
        }
        findViewById<AppCompatImageView>(R.id.imgMenu).setOnClickListener {
            enterPictureInPicture()
        }
    }

    /**
     * Cancels polling first so that no token fetch or join starts during teardown. It then stops
     * audio routing, restores the volume stream, disconnects and releases both tracks. The flag is
     * set after disconnect(), so the onDisconnected callback that follows skips UI work.
     */
    override fun onDestroy() {
        retryHandler.removeCallbacksAndMessages(null)
        audioDeviceSelector.stop()
        this.volumeControlStream = savedVolumeControlStream
        room?.disconnect()
        disconnectedFromOnDestroy = true
        localAudioTrack?.release()
        localVideoTrack?.release()
        // Matches the registration made in onStart.
        NYBus.get().unregister(this)
        super.onDestroy()
    }

    /**
     * Reached through the NYBus registration from onStart when the call is ended elsewhere. It
     * stops ringing, releases the local video and finishes, and onDestroy then disconnects the
     * room.
     */
    @Subscribe
    fun onEvent(event: CallEndedEvent?) {
        CallNotificationHelper.getInstance(this).stop()
        localVideoTrack?.release()
        finish()
    }

    /**
     * Back never just closes a connected call: it enters picture-in-picture when allowed, and
     * otherwise finishes.
     */
    override fun onBackPressed() {
        enterPictureInPicture()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        DebugLog.log("Twilio: onRequestPermissionsResult")

        // grantResults folds to true only when every entry is granted. An empty array, which
        // Android delivers when the request is interrupted, counts as not granted.
        if (requestCode == permissionRequestCode) {
            val cameraAndMicPermissionGranted =
                grantResults.isNotEmpty() && grantResults.fold(true) {
                        allGranted,
                        result,
                    ->
                    allGranted && result == PackageManager.PERMISSION_GRANTED
                }
            if (cameraAndMicPermissionGranted) {
                DebugLog.log("Twilio: cameraAndMicPermissionGranted")
                // The tracks created here are what the polling loop in waitForTracksThenStart
                // waits for.
                createLocalTracks()
            } else {
                Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * Maps the device type to an icon; an earpiece, null or any other device gets the default
     * phone icon. Each call also makes the button visible.
     */
    private fun updateAudioDeviceIcon(selectedAudioDevice: AudioDevice?) {
        val audioDeviceMenuIcon =
            when (selectedAudioDevice) {
                is AudioDevice.BluetoothHeadset -> R.drawable.ic_bluetooth_white_24dp
                is AudioDevice.WiredHeadset -> R.drawable.ic_headset_mic_white_24dp
                is AudioDevice.Speakerphone -> R.drawable.ic_volume_up_white_24dp
                else -> R.drawable.ic_phonelink_ring_white_24dp
            }
        findViewById<AppCompatImageView>(R.id.audiodevice_action_fab).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.audiodevice_action_fab).setImageResource(
            audioDeviceMenuIcon,
        )
    }

    /**
     * Rebuilds and republishes the local video released in onStop. When a room exists, the
     * progress bar follows whether it is reconnecting and the status line is set to Connected. The
     * audio listener registered here only refreshes the icon.
     */
    override fun onResume() {
        publishLocalVideoTrack()

        room?.let {
            findViewById<ProgressBar>(R.id.callProgressBar).visibility =
                if (it.state ==
                    Room.State.RECONNECTING
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<TextView>(R.id.txtCallStatus).text = "Connected"
        }
        audioDeviceSelector.start { _, audioDevice ->
            updateAudioDeviceIcon(
                audioDevice,
            )
        }
        super.onResume()
    }

    /**
     * Enters picture-in-picture only when the device supports it, a room is CONNECTED and the API
     * level is above Android O. On API 26 itself, with no room, or while connecting or
     * reconnecting, the activity finishes instead. The aspect ratio is the full display size; 1080
     * by 2340 gives Rational(1080, 2340).
     */
    fun enterPictureInPicture() {
        if (this.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            val currentRoom = room
            if (currentRoom != null && currentRoom.state == Room.State.CONNECTED &&
                Build.VERSION.SDK_INT > Build.VERSION_CODES.O
            ) {
                val display: Display = getWindowManager().getDefaultDisplay()
                val size = Point()
                display.getSize(size)
                val width: Int = size.x
                val height: Int = size.y
                val aspectRatio = Rational(width, height)
                val params = PictureInPictureParams.Builder()
                params.setAspectRatio(aspectRatio)
                this.enterPictureInPictureMode(params.build())
                // Returning here keeps the call alive; reaching the finish() below ends it through
                // onDestroy.
                return
            }
        }
        finish()
    }

    /**
     * Uses the same checks as enterPictureInPicture, but leaving via Home never finishes the call.
     * When the checks fail, the activity simply goes to the background.
     */
    override fun onUserLeaveHint() {
        if (this.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            room?.let {
                if (it.state == Room.State.CONNECTED) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        val display: Display = getWindowManager().getDefaultDisplay()
                        val size = Point()
                        display.getSize(size)
                        val width: Int = size.x
                        val height: Int = size.y
                        val aspectRatio = Rational(width, height)
                        val params = PictureInPictureParams.Builder()
                        params.setAspectRatio(aspectRatio)
                        this.enterPictureInPictureMode(params.build())
                    }
                }
            }
        }
    }

    /**
     * Unpublishes and releases the local video whenever the activity stops, which frees the
     * camera; onResume recreates and republishes it. The audio track stays published.
     */
    override fun onStop() {
        localVideoTrack?.let { track ->
            localParticipant?.unpublishTrack(track)
        }
        localVideoTrack?.release()
        localVideoTrack = null
        super.onStop()
    }

    /**
     * Each start registers for call-ended events and starts audio routing. Its listener selects a
     * speakerphone whenever the device list contains one, and otherwise keeps the device the
     * switch chose. Because the listener runs on every device-list change, a newly plugged headset
     * still leaves audio on the speakerphone when one is listed.
     */
    public override fun onStart() {
        super.onStart()

        audioDeviceSelector.start { audioDevices, selectedAudioDevice ->
            var newAudioDevice = selectedAudioDevice

            for (i in audioDevices.indices) {
                if (audioDevices[i] is AudioDevice.Speakerphone) {
                    newAudioDevice = audioDevices[i]
                    break
                }
            }
            // Update the new selected audio device appropriately.
            audioDeviceSelector.selectDevice(newAudioDevice)
            updateAudioDeviceIcon(newAudioDevice)
        }

        NYBus.get().register(this)
    }

    /**
     * Lists the available devices by name in list order, so the chosen index maps straight back
     * into the same list. Nothing is shown when no device is selected. If the selected device is
     * missing from the list, indexOf gives -1 and no item is pre-checked.
     */
    private fun showAudioDeviceDialog() {
        val audioDeviceList = audioDeviceSelector.availableAudioDevices
        val previouslySelectedAudioDevice = audioDeviceSelector.selectedAudioDevice ?: return
        val previouslySelectedAudioDeviceIndex = audioDeviceList.indexOf(previouslySelectedAudioDevice)
        val audioDeviceNames = ArrayList<CharSequence>()
        for (audioDevice in audioDeviceList) {
            audioDeviceNames.add(audioDevice.name)
        }

        val dialogBuilder = AlertDialog.Builder(this).apply {
            setTitle(R.string.select_device)
            setSingleChoiceItems(
                audioDeviceNames.toTypedArray<CharSequence>(),
                previouslySelectedAudioDeviceIndex,
            ) { dialog, index ->
                dialog.dismiss()
                val selectedAudioDevice = audioDeviceList[index]
                updateAudioDeviceIcon(selectedAudioDevice)
                audioDeviceSelector.selectDevice(selectedAudioDevice)
            }
        }

        dialogBuilder.create().show()
    }

    /**
     * Manual room entry, reached from the connect button that resetCallControls installs. The
     * dialog is kept in alertDialog so that Cancel can dismiss it.
     */
    private fun showConnectDialog() {
        val roomEditText = EditText(this)
        alertDialog = createRoomDialog(
            roomEditText,
            createRoomNameListener(roomEditText),
            createDismissListener(),
            this
        )
        alertDialog!!.show()
    }

    /**
     * The dialog is not cancelable, so it closes only through Connect or Cancel.
     */
    private fun createRoomDialog(
        roomEditText: EditText,
        roomNameListener: DialogInterface.OnClickListener,
        dismissListener: DialogInterface.OnClickListener,
        context: Context
    ): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setIcon(R.drawable.ic_video_call_white_24dp)
        dialogBuilder.setTitle("Connect to a room")
        dialogBuilder.setPositiveButton("Connect", roomNameListener)
        dialogBuilder.setNegativeButton("Cancel", dismissListener)
        dialogBuilder.setCancelable(false)
        configureRoomNameInput(roomEditText, dialogBuilder, context)
        return dialogBuilder.create()
    }

    /**
     * Adds the text field with the activity margins on the left, top and right and no bottom
     * padding.
     */
    private fun configureRoomNameInput(roomEditText: EditText, dialogBuilder: AlertDialog.Builder, context: Context) {
        roomEditText.hint = "room name"
        val horizontalPadding: Int =
            context.resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
        val verticalPadding: Int =
            context.resources.getDimensionPixelOffset(R.dimen.activity_vertical_margin)
        dialogBuilder.setView(roomEditText, horizontalPadding, verticalPadding, horizontalPadding, 0)
    }

    /**
     * Joins the typed room name, unchecked, with whatever token is stored at the moment of the
     * click.
     */
    private fun createRoomNameListener(roomEditText: EditText): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { _, _ ->
            connectToRoom(roomEditText.text.toString())
        }
    }

    /**
     * Cancel restores the pre-call controls before closing the dialog.
     */
    private fun createDismissListener(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialog, which ->
            resetCallControls()
            alertDialog!!.dismiss()
        }
    }

    private fun createConnectListener(): View.OnClickListener {
        return View.OnClickListener { showConnectDialog() }
    }

    /**
     * With a room, this only requests a disconnect, and onDisconnected then finishes the activity.
     * Without a room, the activity finishes directly.
     */
    private fun createEndCallListener(): View.OnClickListener {
        return View.OnClickListener {
            if (room != null) {
                room?.disconnect()
            } else {
                // Finish the activity, discard from recents.
                finish()
            }
        }
    }

    /**
     * The camera source is read before switching, so it holds the old camera. Switching away from
     * BACK means the new camera faces the user, and the view is mirrored. Mirroring is applied to
     * the thumbnail when it is visible, since local video lives there, and otherwise to the
     * primary view.
     */
    private fun createSwitchCameraListener(): View.OnClickListener {
        return View.OnClickListener {
            val cameraSource = videoCapturer.getCameraSource()
            videoCapturer.switchCamera()
            val mirror: Boolean
            if (findViewById<VideoView>(R.id.thumbnailVideoView).visibility == View.VISIBLE) {
                mirror = cameraSource === VideoCapturerHelper.CameraSource.BACK_CAMERA
                findViewById<VideoView>(R.id.thumbnailVideoView).setMirror(mirror)
            } else {
                mirror = cameraSource === VideoCapturerHelper.CameraSource.BACK_CAMERA
                findViewById<VideoView>(R.id.primaryVideoView).setMirror(mirror)
            }
        }
    }

    /**
     * Flips the local video's enabled state and its icon, and hides the switch-camera button while
     * video is off. Does nothing while no local video track exists, for example before permissions
     * are granted.
     */
    private fun createLocalVideoToggleListener(): View.OnClickListener {
        return View.OnClickListener {
            localVideoTrack?.let {
                val isEnabled = !it.isEnabled
                it.enable(isEnabled)
                val icon: Int
                if (isEnabled) {
                    icon = R.drawable.ic_videocam_white_24dp
                    findViewById<AppCompatImageView>(R.id.switchCameraActionFab).visibility =
                        View.VISIBLE
                } else {
                    icon = R.drawable.ic_videocam_off_black_24dp
                    findViewById<AppCompatImageView>(R.id.switchCameraActionFab).visibility =
                        View.GONE
                }
                findViewById<AppCompatImageView>(R.id.localVideoActionFab).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        icon,
                    ),
                )
            }
        }
    }

    /**
     * Flips the microphone's enabled state and its icon; does nothing until the audio track
     * exists.
     */
    private fun createMuteListener(): View.OnClickListener {
        return View.OnClickListener {
            localAudioTrack?.let {
                val enable = !it.isEnabled
                it.enable(enable)
                val icon = if (enable) {
                    R.drawable.ic_mic_white_24dp
                } else {
                    R.drawable.ic_mic_off_black_24dp
                }
                findViewById<AppCompatImageView>(R.id.muteActionFab).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        icon,
                    ),
                )
            }
        }
    }

    /**
     * Listener for room-level events. Connect outcomes and reconnect states drive the status text
     * and progress bar, and every disconnect finishes the activity. Participant joins go to
     * subscribeToParticipant and departures go to onRemoteParticipantDisconnected.
     */
    private fun roomListener(): com.twilio.video.Room.Listener {
        return object : Room.Listener {
            override fun onConnected(room: com.twilio.video.Room) {
                DebugLog.log("Twilio: onConnected${room.name}")
                DebugLog.log("Twilio: Room: Participants: ${room.remoteParticipants.size}")
                // Joining an empty room is treated as the doctor having left: the room is
                // disconnected and a toast is shown, and onDisconnected then finishes. Only this
                // branch stores localParticipant, so publishLocalVideoTrack publishes only after a
                // remote participant was present.
                if (room.remoteParticipants.size > 0) {
                    localParticipant = room.localParticipant
                    findViewById<TextView>(R.id.txtCallStatus).text = "Connected"
                    findViewById<TextView>(R.id.txtPatientName).text = "Dr. ${getDoctorName()}"
                    title = room.name
                    // Only the first remote participant present at connect time is subscribed
                    // here; later joiners come through onParticipantConnected.
                    room.remoteParticipants.firstOrNull()?.also {
                        subscribeToParticipant(it)
                    }
                    findViewById<MotionLayout>(R.id.motion).transitionToEnd()
                } else {
                    room.disconnect()
                    Toast.makeText(this@VideoCallingActivity, "Doctor has disconnected from video call", Toast.LENGTH_LONG).show()
                }
            }

            /**
             * After a failed connect, audio routing is released and the pre-call controls come
             * back. The stored room field is left unchanged.
             */
            override fun onConnectFailure(
                room: com.twilio.video.Room,
                e: TwilioException,
            ) {
                DebugLog.log("Twilio: onConnectFailure")
                DebugLog.log("Twilio: $e")

                findViewById<TextView>(R.id.txtCallStatus).text = "Failed to connect"
                audioDeviceSelector.deactivate()
                resetCallControls()
            }

            /**
             * The progress bar stays visible until onReconnected or onDisconnected hides it.
             */
            override fun onReconnecting(
                room: com.twilio.video.Room,
                twilioException: TwilioException,
            ) {
                DebugLog.log("Reconnecting")
                findViewById<TextView>(R.id.txtCallStatus).text = "Reconnecting..."
                findViewById<ProgressBar>(R.id.callProgressBar).visibility = View.VISIBLE
            }

            override fun onReconnected(room: com.twilio.video.Room) {
                DebugLog.log("Twilio: Reconnected")
                findViewById<TextView>(R.id.txtCallStatus).text = "Connected"
                findViewById<ProgressBar>(R.id.callProgressBar).visibility = View.GONE
            }

            /**
             * Clears the participant and the room. Audio, controls and views are reset only when
             * the disconnect did not come from onDestroy. finish() always follows, so every
             * disconnect, local or remote, closes the screen.
             */
            override fun onDisconnected(
                room: com.twilio.video.Room,
                e: TwilioException?,
            ) {
                DebugLog.log("Twilio: onDisconnected")
                localParticipant = null
                findViewById<ProgressBar>(R.id.callProgressBar).visibility = View.GONE
                this@VideoCallingActivity.room = null

                if (!disconnectedFromOnDestroy) {
                    audioDeviceSelector.deactivate()
                    resetCallControls()
                    restoreLocalVideoToPrimary()
                }
                finish()
            }

            /**
             * Late joiners are subscribed the same way; subscribeToParticipant refuses them if
             * remote video already fills the primary view.
             */
            override fun onParticipantConnected(
                room: com.twilio.video.Room,
                remoteParticipant: RemoteParticipant,
            ) {
                DebugLog.log("Twilio: onParticipantConnected")
                subscribeToParticipant(remoteParticipant)
            }

            /**
             * Forwarded so that only the tracked participant's departure ends the call.
             */
            override fun onParticipantDisconnected(
                room: com.twilio.video.Room,
                remoteParticipant: RemoteParticipant,
            ) {
                DebugLog.log("Twilio: onParticipantDisconnected")
                onRemoteParticipantDisconnected(remoteParticipant)
            }

            override fun onRecordingStarted(room: com.twilio.video.Room) {
                DebugLog.log("Twilio: onRecordingStarted")

                DebugLog.log("onRecordingStarted")
            }

            override fun onRecordingStopped(room: com.twilio.video.Room) {
                DebugLog.log("Twilio: onRecordingStopped")
                DebugLog.log("onRecordingStopped")
            }
        }
    }

    /**
     * A visible thumbnail means remote video already occupies the primary view, so a further
     * participant gets only a snackbar and no listener. Otherwise the participant becomes the
     * tracked one, and its first video track is rendered now if already subscribed. Its listener
     * renders tracks that arrive later through onVideoTrackSubscribed.
     */
    private fun subscribeToParticipant(remoteParticipant: RemoteParticipant) {
        if (findViewById<VideoView>(R.id.thumbnailVideoView).visibility == View.VISIBLE) {
            Snackbar.make(
                findViewById<FloatingActionButton>(R.id.connectActionFab),
                "Multiple participants are not currently support in this UI",
                Snackbar.LENGTH_LONG,
            ).apply {
                setAction("Action", null)
                show()
            }
            return
        }
        remoteParticipantIdentity = remoteParticipant.identity
        findViewById<TextView>(R.id.txtCallStatus).text = "Connected"

        remoteParticipant.remoteVideoTracks.firstOrNull()?.also {
            if (it.isTrackSubscribed) {
                it.remoteVideoTrack?.let { track ->
                    renderPrimaryTrack(track)
                }
            }
        }
        remoteParticipant.setListener(participantListener())
    }

    /**
     * Moves local video to the thumbnail first so the primary view is free, then attaches the
     * remote track unmirrored.
     */
    private fun renderPrimaryTrack(remoteVideoTrack: VideoTrack) {
        showLocalVideoAsThumbnail()
        findViewById<VideoView>(R.id.primaryVideoView).setMirror(false)
        remoteVideoTrack.addSink(findViewById<VideoView>(R.id.primaryVideoView))
    }

    /**
     * Per-participant listener whose callbacks mostly just log. A video subscription renders the
     * track in the primary view, a video unsubscription detaches it, and a failed video
     * subscription shows a snackbar.
     */
    private fun participantListener(): RemoteParticipant.Listener {
        return object : RemoteParticipant.Listener {
            override fun onAudioTrackPublished(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
            ) {
                DebugLog.log("Twilio: onAudioTrackPublished")

                DebugLog.log(
                    logTag +
                        "onAudioTrackPublished: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteAudioTrackPublication: sid=${remoteAudioTrackPublication.trackSid}, " +
                        "enabled=${remoteAudioTrackPublication.isTrackEnabled}, " +
                        "subscribed=${remoteAudioTrackPublication.isTrackSubscribed}, " +
                        "name=${remoteAudioTrackPublication.trackName}]",
                )
                DebugLog.log("$logTag onAudioTrackAdded")
            }

            override fun onAudioTrackUnpublished(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
            ) {
                DebugLog.log("Twilio: onAudioTrackUnpublished")

                DebugLog.log(
                    logTag +
                        "onAudioTrackUnpublished: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteAudioTrackPublication: sid=${remoteAudioTrackPublication.trackSid}, " +
                        "enabled=${remoteAudioTrackPublication.isTrackEnabled}, " +
                        "subscribed=${remoteAudioTrackPublication.isTrackSubscribed}, " +
                        "name=${remoteAudioTrackPublication.trackName}]",
                )
                DebugLog.log("$logTag onAudioTrackUnpublished")
            }

            override fun onAudioTrackSubscribed(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
                remoteAudioTrack: RemoteAudioTrack,
            ) {
                DebugLog.log("Twilio: onAudioTrackSubscribed")

                DebugLog.log(
                    logTag +
                        "onAudioTrackSubscribed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteAudioTrack: enabled=${remoteAudioTrack.isEnabled}, " +
                        "playbackEnabled=${remoteAudioTrack.isPlaybackEnabled}, " +
                        "name=${remoteAudioTrack.name}]",
                )
                DebugLog.log("$logTag onAudioTrackSubscribed")
            }

            override fun onAudioTrackSubscriptionFailed(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
                twilioException: TwilioException,
            ) {
                DebugLog.log("Twilio: onAudioTrackSubscriptionFailed")

                DebugLog.log(
                    logTag +
                        "onAudioTrackSubscriptionFailed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteAudioTrackPublication: sid=${remoteAudioTrackPublication.trackSid}, " +
                        "name=${remoteAudioTrackPublication.trackName}]" +
                        "[TwilioException: code=${twilioException.code}, " +
                        "message=${twilioException.message}]",
                )
                DebugLog.log("$logTag onAudioTrackSubscriptionFailed")
            }

            override fun onAudioTrackUnsubscribed(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
                remoteAudioTrack: RemoteAudioTrack,
            ) {
                DebugLog.log("Twilio: onAudioTrackUnsubscribed")

                DebugLog.log(
                    logTag +
                        "onAudioTrackUnsubscribed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteAudioTrack: enabled=${remoteAudioTrack.isEnabled}, " +
                        "playbackEnabled=${remoteAudioTrack.isPlaybackEnabled}, " +
                        "name=${remoteAudioTrack.name}]",
                )
                DebugLog.log("$logTag onAudioTrackUnsubscribed")
            }

            override fun onVideoTrackPublished(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
            ) {
                DebugLog.log("Twilio: onVideoTrackPublished")

                DebugLog.log(
                    logTag +
                        "onVideoTrackPublished: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteVideoTrackPublication: sid=${remoteVideoTrackPublication.trackSid}, " +
                        "enabled=${remoteVideoTrackPublication.isTrackEnabled}, " +
                        "subscribed=${remoteVideoTrackPublication.isTrackSubscribed}, " +
                        "name=${remoteVideoTrackPublication.trackName}]",
                )
                DebugLog.log("$logTag onVideoTrackPublished")
            }

            override fun onVideoTrackUnpublished(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
            ) {
                DebugLog.log("Twilio: onVideoTrackUnpublished")

                DebugLog.log(
                    logTag +
                        "onVideoTrackUnpublished: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteVideoTrackPublication: sid=${remoteVideoTrackPublication.trackSid}, " +
                        "enabled=${remoteVideoTrackPublication.isTrackEnabled}, " +
                        "subscribed=${remoteVideoTrackPublication.isTrackSubscribed}, " +
                        "name=${remoteVideoTrackPublication.trackName}]",
                )
                DebugLog.log("$logTag onVideoTrackUnpublished")
            }

            override fun onVideoTrackSubscribed(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
                remoteVideoTrack: RemoteVideoTrack,
            ) {
                DebugLog.log("Twilio: onVideoTrackSubscribed")

                DebugLog.log(
                    logTag +
                        "onVideoTrackSubscribed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteVideoTrack: enabled=${remoteVideoTrack.isEnabled}, " +
                        "name=${remoteVideoTrack.name}]",
                )
                DebugLog.log("$logTag onVideoTrackSubscribed")

                // Subscribed remote video goes into the primary view and pushes local video into
                // the thumbnail.
                renderPrimaryTrack(remoteVideoTrack)
            }

            override fun onVideoTrackSubscriptionFailed(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
                twilioException: TwilioException,
            ) {
                DebugLog.log("Twilio: onVideoTrackSubscriptionFailed")
                DebugLog.log(
                    logTag +
                        "onVideoTrackSubscriptionFailed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteVideoTrackPublication: sid=${remoteVideoTrackPublication.trackSid}, " +
                        "name=${remoteVideoTrackPublication.trackName}]" +
                        "[TwilioException: code=${twilioException.code}, " +
                        "message=${twilioException.message}]",
                )
                DebugLog.log("$logTag onVideoTrackSubscriptionFailed")

                Snackbar.make(
                    findViewById<FloatingActionButton>(R.id.connectActionFab),
                    "Failed to subscribe to ${remoteParticipant.identity}",
                    Snackbar.LENGTH_LONG,
                ).show()
            }

            override fun onVideoTrackUnsubscribed(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
                remoteVideoTrack: RemoteVideoTrack,
            ) {
                DebugLog.log("Twilio: onVideoTrackUnsubscribed")

                DebugLog.log(
                    logTag +
                        "onVideoTrackUnsubscribed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteVideoTrack: enabled=${remoteVideoTrack.isEnabled}, " +
                        "name=${remoteVideoTrack.name}]",
                )
                DebugLog.log("$logTag onVideoTrackUnsubscribed")

                // Only the primary-view sink is removed; local video stays where it is.
                removeVideoTrackRenderer(remoteVideoTrack)
            }

            override fun onDataTrackPublished(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication,
            ) {
                DebugLog.log("Twilio: onDataTrackPublished")

                DebugLog.log(
                    logTag +
                        "onDataTrackPublished: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteDataTrackPublication: sid=${remoteDataTrackPublication.trackSid}, " +
                        "enabled=${remoteDataTrackPublication.isTrackEnabled}, " +
                        "subscribed=${remoteDataTrackPublication.isTrackSubscribed}, " +
                        "name=${remoteDataTrackPublication.trackName}]",
                )
                DebugLog.log("$logTag onDataTrackPublished")
            }

            override fun onDataTrackUnpublished(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication,
            ) {
                DebugLog.log("Twilio: onDataTrackUnpublished")

                DebugLog.log(
                    logTag +
                        "onDataTrackUnpublished: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteDataTrackPublication: sid=${remoteDataTrackPublication.trackSid}, " +
                        "enabled=${remoteDataTrackPublication.isTrackEnabled}, " +
                        "subscribed=${remoteDataTrackPublication.isTrackSubscribed}, " +
                        "name=${remoteDataTrackPublication.trackName}]",
                )
                DebugLog.log("$logTag onDataTrackUnpublished")
            }

            override fun onDataTrackSubscribed(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication,
                remoteDataTrack: RemoteDataTrack,
            ) {
                DebugLog.log("Twilio: onDataTrackSubscribed")

                DebugLog.log(
                    logTag +
                        "onDataTrackSubscribed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteDataTrack: enabled=${remoteDataTrack.isEnabled}, " +
                        "name=${remoteDataTrack.name}]",
                )
                DebugLog.log("$logTag onDataTrackSubscribed")
            }

            override fun onDataTrackSubscriptionFailed(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication,
                twilioException: TwilioException,
            ) {
                DebugLog.log("Twilio: onDataTrackSubscriptionFailed")

                DebugLog.log(
                    logTag +
                        "onDataTrackSubscriptionFailed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteDataTrackPublication: sid=${remoteDataTrackPublication.trackSid}, " +
                        "name=${remoteDataTrackPublication.trackName}]" +
                        "[TwilioException: code=${twilioException.code}, " +
                        "message=${twilioException.message}]",
                )
                DebugLog.log("$logTag onDataTrackSubscriptionFailed")
            }

            override fun onDataTrackUnsubscribed(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication,
                remoteDataTrack: RemoteDataTrack,
            ) {
                DebugLog.log("Twilio: onDataTrackUnsubscribed")

                DebugLog.log(
                    logTag +
                        "onDataTrackUnsubscribed: " +
                        "[RemoteParticipant: identity=${remoteParticipant.identity}], " +
                        "[RemoteDataTrack: enabled=${remoteDataTrack.isEnabled}, " +
                        "name=${remoteDataTrack.name}]",
                )
                DebugLog.log("$logTag onDataTrackUnsubscribed")
            }

            override fun onAudioTrackEnabled(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
            ) {
                DebugLog.log("Twilio: onAudioTrackEnabled")
            }

            override fun onAudioTrackDisabled(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
            ) {
                DebugLog.log("Twilio: onAudioTrackDisabled")
            }

            override fun onVideoTrackEnabled(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
            ) {
                DebugLog.log("Twilio: onVideoTrackEnabled")
            }

            override fun onVideoTrackDisabled(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
            ) {
                DebugLog.log("Twilio: onVideoTrackDisabled")
            }
        }
    }

    /**
     * Turns the connect button into an end-call button as soon as connect is requested, before the
     * room reports that it is connected.
     */
    private fun setDisconnectAction() {
        findViewById<FloatingActionButton>(R.id.connectActionFab).setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_call_end_white_24px,
            ),
        )
        findViewById<FloatingActionButton>(R.id.connectActionFab).show()
        findViewById<FloatingActionButton>(R.id.connectActionFab).setOnClickListener(
            createEndCallListener(),
        )
    }

    /**
     * Acts only while the thumbnail is hidden, so repeated calls do not move the sinks twice. The
     * local sink moves from the primary view to the thumbnail, and localVideoView follows so a
     * recreated track lands in the thumbnail. Mirroring is on when the front camera is in use.
     */
    private fun showLocalVideoAsThumbnail() {
        if (findViewById<VideoView>(R.id.thumbnailVideoView).visibility == View.GONE) {
            findViewById<VideoView>(R.id.thumbnailVideoView).visibility = View.VISIBLE
            localVideoTrack?.also {
                it.removeSink(findViewById<VideoView>(R.id.primaryVideoView))
                it.addSink(findViewById<VideoView>(R.id.thumbnailVideoView))
            }
            localVideoView = findViewById<VideoView>(R.id.thumbnailVideoView)
            findViewById<VideoView>(R.id.thumbnailVideoView).setMirror(
                videoCapturer.getCameraSource() ==
                    VideoCapturerHelper.CameraSource.FRONT_CAMERA,
            )
        }
    }

    /**
     * Detaches the track only from the primary view; the track itself is not released.
     */
    private fun removeVideoTrackRenderer(videoTrack: VideoTrack) {
        videoTrack.removeSink(findViewById<VideoView>(R.id.primaryVideoView))
    }

    /**
     * The status text changes when any participant leaves, but only the tracked participant ends
     * the call. Its video is detached, local video returns to the primary view, the room is
     * disconnected and the activity finishes.
     */
    private fun onRemoteParticipantDisconnected(remoteParticipant: RemoteParticipant) {
        findViewById<TextView>(R.id.txtCallStatus).text = "Disconnected"
        if (remoteParticipant.identity != remoteParticipantIdentity) {
            return
        }
        remoteParticipant.remoteVideoTracks.firstOrNull()?.also {
            if (it.isTrackSubscribed) {
                it.remoteVideoTrack?.let { track ->
                    removeVideoTrackRenderer(track)
                }
            }
        }
        restoreLocalVideoToPrimary()
        room?.disconnect()
        finish()
    }

    /**
     * Inverse of showLocalVideoAsThumbnail, acting only while the thumbnail is visible.
     * localVideoView is pointed back at the primary view, so a later publishLocalVideoTrack
     * attaches there.
     */
    private fun restoreLocalVideoToPrimary() {
        if (findViewById<VideoView>(R.id.thumbnailVideoView).visibility == View.VISIBLE) {
            findViewById<VideoView>(R.id.thumbnailVideoView).visibility = View.GONE
            localVideoTrack?.removeSink(findViewById<VideoView>(R.id.thumbnailVideoView))
            localVideoTrack?.addSink(findViewById<VideoView>(R.id.primaryVideoView))
            localVideoView = findViewById<VideoView>(R.id.primaryVideoView)
            findViewById<VideoView>(R.id.primaryVideoView).setMirror(
                videoCapturer.getCameraSource() ==
                    VideoCapturerHelper.CameraSource.FRONT_CAMERA,
            )
        }
    }

    /**
     * Sends the appointment id, the status string and the doctor id to the tracking endpoint;
     * results and errors reach only the debug log.
     */
    fun reportCallStatus(appoinmentid: String, status: String, docId: String) {
        var trackCallRequest: TwilioVideoCallTrackRequest = TwilioVideoCallTrackRequest()
        trackCallRequest.appointment_id = appoinmentid
        trackCallRequest.doc_id = docId
        trackCallRequest.status = status

        ApiRepository().trackVideoCall(
            LogCallback(),
            trackCallRequest,
        )
    }

    /**
     * Accept path from the intent: stops ringing and starts the join polling without showing the
     * swipe screen.
     */
    private fun acceptCall() {
        CallNotificationHelper.getInstance(this).stop()
        waitForTracksThenStart()
    }

    /**
     * Incoming path from the intent; the user then has to swipe to accept or reject.
     */
    private fun showIncomingCall() {
        showIncomingCallUi()
    }

    /**
     * Shows initials taken from the trimmed doctor name. Each access to the view is null-checked,
     * so a layout without it is skipped.
     */
    fun showProfileInitial() {
        var doctorSelFName = doctorName.trim()
        if (this.findViewById<TextView>(R.id.txtProfileInitial) != null) {
            this.findViewById<TextView>(R.id.txtProfileInitial).setVisibility(View.VISIBLE)
        }
        if (this.findViewById<TextView>(R.id.txtProfileInitial) != null) {
            this.findViewById<TextView>(
                R.id.txtProfileInitial,
            ).text = DateExperienceUtils.helpers.getInitials(doctorSelFName)
        }
    }

    /**
     * Read by connectToRoom when it builds the connect options; empty until the token fetch
     * succeeds.
     */
    val accessTokenValue: String
        get() = accessToken

    fun setAccessToken(accessToken: String) {
        this.accessToken = accessToken
    }

    fun getDoctorName(): String {
        return doctorName
    }

    fun getAppointmentId(): String {
        return appointmentId
    }

    fun getDoctorId(): String {
        return doctorId
    }

    /**
     * Every finish() in this class comes here, so on Lollipop and later the call screen is also
     * removed from recents.
     */
    override fun finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask()
        } else {
            super.finish()
        }
    }

    /**
     * In picture-in-picture only the primary video remains. Overlays, controls and the thumbnail
     * are hidden, and shown again on return, the thumbnail only while it holds local video.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        val visibilityFlag = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        findViewById<View>(R.id.viewShadowTop).visibility = visibilityFlag
        findViewById<View>(R.id.viewShadowBottom).visibility = visibilityFlag
        findViewById<ViewGroup>(R.id.motion).visibility = visibilityFlag
        findViewById<LinearLayout>(R.id.llControls).visibility = visibilityFlag
        findViewById<VideoView>(R.id.thumbnailVideoView).visibility =
            if (!isInPictureInPictureMode && localVideoView === findViewById<VideoView>(R.id.thumbnailVideoView)) View.VISIBLE else View.GONE
    }

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity goes through
     * its interceptors.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }
}
