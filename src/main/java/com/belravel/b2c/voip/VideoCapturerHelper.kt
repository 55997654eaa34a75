package com.belravel.b2c.voip

import android.content.Context

import com.twilio.video.CameraCapturer
import com.twilio.video.VideoCapturer

import tvi.webrtc.Camera1Enumerator

/**
 * The video call's camera: a Twilio CameraCapturer on the front or the back camera, which
 * switchCamera swaps. Twilio Video names cameras by id; this maps the two sources onto those ids.
 */
class VideoCapturerHelper(context: Context, private var cameraSource: CameraSource) {

    enum class CameraSource { FRONT_CAMERA, BACK_CAMERA }

    private val cameraCapturer = CameraCapturer(context, cameraId(cameraSource)!!)

    fun getVideoCapturer(): VideoCapturer = cameraCapturer

    fun getCameraSource(): CameraSource = cameraSource

    /** Moves capture to the other camera; with only one camera nothing changes. */
    fun switchCamera() {
        val other = if (cameraSource == CameraSource.FRONT_CAMERA) CameraSource.BACK_CAMERA else CameraSource.FRONT_CAMERA
        val otherId = cameraId(other) ?: return
        cameraCapturer.switchCamera(otherId)
        cameraSource = other
    }

    companion object {
        private val enumerator by lazy { Camera1Enumerator() }

        fun isSourceAvailable(cameraSource: CameraSource): Boolean = cameraId(cameraSource) != null

        private fun cameraId(cameraSource: CameraSource): String? =
            enumerator.deviceNames.firstOrNull {
                if (cameraSource == CameraSource.FRONT_CAMERA) enumerator.isFrontFacing(it) else enumerator.isBackFacing(it)
            }
    }
}
