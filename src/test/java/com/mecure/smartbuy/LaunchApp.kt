package com.mecure.smartbuy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.google.gson.Gson
import com.mecure.smartbuy.server.Backend
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.Random

/**
 * Starts the app: the local server up, the manifest's launcher activity under Robolectric, then
 * each activity the app starts in turn. Prints every screen's views and writes the last one to
 * screenshot.png.
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dlaunch.mobile=NUMBER the app starts as that user, signed in before: a session the local
 * server knows, its token and user stored as the OTP screen stores them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp") // a phone's screen
class LaunchApp {
    @Test
    fun launch() {
        val server = Backend.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // every device has an id (Robolectric's has none), sent with each request
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "%016x".format(Random().nextLong()))
            System.getProperty("launch.mobile")?.takeIf { it.isNotEmpty() }?.let { mobile ->
                val user = Backend.User().apply { id = 1; this.mobile = mobile; first_name = "Ada"; last_name = "Obi"; city_id = "1"; city_selected = "Lagos" }
                Backend.USERS[mobile] = user
                FastSave.getInstance().saveString("token", Backend.login(user))
                FastSave.getInstance().saveObject("user_data", Gson().fromJson(Gson().toJson(user), OnVerifyOTPresponse.Data.Userdata::class.java))
            }
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no launcher activity in manifest")
            var last: Activity? = null
            var screens = 0
            while (intent != null && screens < 10) {
                val activity = start(intent)
                screens++
                println("=== screen $screens: ${activity.javaClass.name}")
                dump(activity.window.decorView, 0)
                last = activity
                intent = shadowOf(activity).nextStartedActivity
            }
            last?.let { screenshot(it) }
        } finally {
            server.stop()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // let delayed starts (the splash waits two seconds) and requests to the local server run
        repeat(6) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        return activity
    }

    private fun screenshot(activity: Activity) {
        val decor = activity.window.decorView
        if (decor.width == 0 || decor.height == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File(System.getProperty("launch.outDir", "."), "screenshot.png")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $out")
    }

    private fun dump(v: View, depth: Int) {
        val id = if (v.id != View.NO_ID) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "#" + v.id } else ""
        val text = if (v is TextView) " \"${v.text}\"" else ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (if (id.isNotEmpty()) " @$id" else "") + text +
            " [${v.width}x${v.height}]" + if (v.visibility != View.VISIBLE) " (hidden)" else "")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val r = JUnitCore.runClasses(LaunchApp::class.java)
            r.failures.forEach { println(it.trace) }
            System.exit(if (r.wasSuccessful()) 0 else 1)
        }
    }
}
