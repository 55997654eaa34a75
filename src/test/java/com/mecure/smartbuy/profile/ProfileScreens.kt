package com.mecure.smartbuy.profile

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.google.gson.Gson
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import com.mecure.smartbuy.server.ProfileEndpoints
import com.mecure.smartbuy.server.ShopEndpoints
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A signed-in user (Ada, referral code SB1001) in MainActivity with the local server up; opens a
 * screen the way the app does and acts on the top screen or dialog as a user.
 */
class ProfileScreens {
    val server: LocalServer = Backend.start()
    val state: ProfileEndpoints = ProfileEndpoints.current()
    val shop: ShopEndpoints = ShopEndpoints.current()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity

    init {
        // a user who granted the dashboard's permissions sees no prompt
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // a phone always has a device id; every request carries it
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "device-profile")
        // a signed-in session: the hub signs out on a token the server does not know
        Backend.SESSIONS[TOKEN] = Backend.User().apply { id = 5; first_name = "Ada"; last_name = "Obi" }
        FastSave.getInstance().saveString("token", TOKEN)
        FastSave.getInstance().saveObject("user_data", Gson().fromJson(
            """{"id":5,"first_name":"Ada","last_name":"Obi","gender":"female","email":"ada@mail.example",
               "mobile":"8012345678","country_code":"234","referral_code":"SB1001","photo":""}""",
            OnVerifyOTPresponse.Data.Userdata::class.java))
        activity = controller.setup().get()
        settle()
    }

    fun open(fragment: Fragment, tag: String) {
        activity.addFragment(fragment, tag)
        settle()
    }

    val top: Fragment get() = activity.supportFragmentManager.fragments.last { it.view != null }

    /** The open dialog's views, then the top screen's. */
    private val roots: List<View>
        get() = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView, top.requireView())

    fun <T : View> view(id: Int): T = roots.firstNotNullOf { it.findViewById<T>(id) }

    fun text(id: Int): String = view<TextView>(id).text.toString()

    fun settle(ms: Long = 400) {
        repeat((ms / 20).toInt()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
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

    fun shows(text: String): Boolean = roots.any { find(it, text) != null }

    /** Clicks the nearest clickable view around the text shown on top, scrolling its lists to it as a user does. */
    fun clickText(text: String) {
        await(text) { shows(text) || scrollTo(text) }
        var v: View = roots.firstNotNullOf { find(it, text) }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        settle()
    }

    /** Scrolls the lists on top a row at a time until the text shows. */
    private fun scrollTo(text: String): Boolean {
        for (list in roots.flatMap(::lists)) {
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                if (shows(text)) return true
                list.scrollToPosition(i)
                settle(40)
            }
        }
        return shows(text)
    }

    private fun lists(v: View): List<RecyclerView> =
        if (v is RecyclerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()

    private fun find(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Closes the screen, so that it hears no later test's events, then the server. */
    fun stop() {
        runCatching { controller.pause().stop().destroy() }
        server.stop()
    }

    companion object {
        const val TOKEN = "profile-user"
    }
}
