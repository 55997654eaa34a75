package com.belravel.b2c.utils.debug

import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.belravel.b2c.utils.DebugLog

/**
 * Debug overlay started by BaseActivity once "display over other apps" is allowed: a small
 * translucent panel over every screen that shows the latest API response text. Send the text with
 * an intent to this service carrying [EXTRA_TEXT]; a tap on the panel hides it (stops the service).
 */
class FloatingService : Service() {

    private var windowManager: WindowManager? = null
    private var overlay: TextView? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            DebugLog.log("FloatingService: overlay permission missing")
            stopSelf()
            return
        }
        val manager = getSystemService(WINDOW_SERVICE) as WindowManager
        val view = TextView(this).apply {
            setBackgroundColor(Color.argb(170, 0, 0, 0))
            setTextColor(Color.WHITE)
            textSize = 10f
            maxLines = 12
            setPadding(12, 8, 12, 8)
            text = "API responses"
            setOnClickListener { stopSelf() }
        }
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.BOTTOM
        try {
            manager.addView(view, params)
            windowManager = manager
            overlay = view
        } catch (e: Exception) {
            DebugLog.log("FloatingService: $e")
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val text = intent?.getStringExtra(EXTRA_TEXT)
        if (text != null) {
            overlay?.text = text
            overlay?.visibility = View.VISIBLE
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        val view = overlay
        if (view != null) {
            try {
                windowManager?.removeView(view)
            } catch (e: Exception) {
                DebugLog.log("FloatingService: $e")
            }
        }
        overlay = null
        windowManager = null
        super.onDestroy()
    }

    companion object {
        /** The text to show, a String extra of the start intent. */
        const val EXTRA_TEXT = "text"
    }
}
