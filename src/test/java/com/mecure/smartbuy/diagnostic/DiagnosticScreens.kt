package com.mecure.smartbuy.diagnostic

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.ui.fragments.diagnosticTest.DiagnosticTestFragment
import com.google.gson.Gson
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.DiagnosticEndpoints
import com.mecure.smartbuy.server.LocalServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A signed-in user on the diagnostics hub (DiagnosticTestFragment in MainActivity), with the local
 * server up; finds views of the top screen by id or text and clicks them as a user would.
 */
class DiagnosticScreens(gender: String = "male") {
    val server: LocalServer = Backend.start()
    val state: DiagnosticEndpoints = DiagnosticEndpoints.current()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity

    init {
        // a user who granted the dashboard's permissions sees no prompt
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-diagnostic")
        // a signed-in session: the hub signs out on a token the server does not know
        Backend.SESSIONS[TOKEN] = Backend.User().apply { id = 7; first_name = "Ada"; last_name = "Obi" }
        FastSave.getInstance().saveString("token", TOKEN)
        FastSave.getInstance().saveObject("user_data", Gson().fromJson(
            """{"id":7,"first_name":"Ada","last_name":"Obi","gender":"$gender","mobile":"8031234567"}""",
            OnVerifyOTPresponse.Data.Userdata::class.java))
        activity = controller.setup().get()
        activity.addFragment(DiagnosticTestFragment.getInstance("dashboard"), "diagnosticTest")
        settle()
    }

    val top: Fragment get() = activity.supportFragmentManager.fragments.last { it.view != null }

    fun <T : View> view(id: Int): T = top.requireView().findViewById(id)

    fun text(id: Int): String = view<TextView>(id).text.toString()

    /** Runs the main looper until the server's answers have been handled. */
    fun settle(ms: Long = 400) {
        repeat((ms / 20).toInt()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what on ${top.javaClass.simpleName}: ${texts(top.requireView())}" }
            settle(40)
        }
    }

    fun click(id: Int) {
        view<View>(id).performClick()
        settle()
    }

    fun type(id: Int, value: String) {
        view<EditText>(id).setText(value)
        settle()
    }

    fun shows(text: String): Boolean = find(top.requireView(), text) != null

    /** Clicks the nearest clickable view around the text shown on the top screen (or in one of its views). */
    fun clickText(text: String, within: Int = 0) {
        val root = { if (within == 0) top.requireView() else view(within) }
        await(text) { find(root(), text) != null }
        var v: View = find(root(), text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        settle()
    }

    /** Clicks the view of this id in the list row that shows the text. */
    fun clickInRow(text: String, id: Int) {
        await(text) { shows(text) }
        var row: View = find(top.requireView(), text)!!
        while (row.findViewById<View>(id) == null) row = row.parent as View
        row.findViewById<View>(id).performClick()
        settle()
    }

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.takeIf { it.isShown }?.text?.toString())

    private fun find(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Closes the app (its screens leave the event bus) and stops the server. */
    fun stop() {
        controller.pause().stop().destroy()
        server.stop()
    }

    /** Whether the latest dialog shows the text. */
    fun dialogShows(text: String): Boolean = find((ShadowDialog.getLatestDialog() as Dialog).window!!.decorView, text) != null

    companion object {
        const val TOKEN = "diagnostic-user"
    }
}
