package com.mecure.smartbuy.shop

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.google.gson.Gson
import com.mecure.smartbuy.R
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import com.mecure.smartbuy.server.ShopEndpoints
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A signed-in user in MainActivity with the local server up; opens a screen the way the app adds
 * it (BaseActivity.addFragment into rootLayout), finds views of the top screen or dialog by id or
 * text and clicks them as a user would.
 */
class ShopScreens(tag: String, seed: ShopEndpoints.(token: String) -> Unit = {}, first: (() -> Fragment)?) {
    val server: LocalServer = Backend.start()
    val shop: ShopEndpoints = ShopEndpoints.current()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity

    /** The signed-in user's session token. */
    val token: String

    init {
        // a user who granted the dashboard's permissions sees no prompt
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val user = Backend.User().apply {
            id = 9; first_name = "Ada"; last_name = "Obi"; email = "ada@example.com"; mobile = "8031234567"
        }
        Backend.USERS[user.mobile] = user
        token = Backend.login(user)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-9")
        FastSave.getInstance().saveString("token", token)
        FastSave.getInstance().saveObject("user_data", Gson().fromJson(Gson().toJson(user), OnVerifyOTPresponse.Data.Userdata::class.java))
        shop.seed(token)
        activity = controller.setup().get()
        if (first != null) activity.addFragment(first(), tag)
        settle()
    }

    val top: Fragment get() = activity.supportFragmentManager.fragments.last { it.view != null && it !is DialogFragment }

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
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; screens: " +
                activity.supportFragmentManager.fragments.map { it.javaClass.simpleName } +
                ", dialog: " + runCatching { texts(dialogView()) }.getOrNull() }
            settle(40)
        }
    }

    fun click(id: Int) {
        view<View>(id).performClick()
        settle()
    }

    fun type(id: Int, value: String) {
        view<android.widget.EditText>(id).setText(value)
        settle()
    }

    fun shows(text: String): Boolean = find(top.requireView(), text) != null

    /** Clicks the nearest clickable view around the text shown on the top screen. */
    fun clickText(text: String) {
        await(text) { shows(text) }
        clickUp(find(top.requireView(), text)!!)
    }

    /** Clicks the nearest clickable view around the text shown in the latest dialog. */
    fun clickInDialog(text: String) {
        await("dialog with $text") { dialogShows(text) }
        clickUp(find(dialogView(), text)!!)
    }

    fun dialogShows(text: String): Boolean = find(dialogView(), text) != null

    fun dialogView(): View = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView

    /** Clicks the view of this id in the list row that shows the text. */
    fun clickInRow(text: String, id: Int) {
        await(text) { shows(text) }
        var row: View = find(top.requireView(), text)!!
        while (row.findViewById<View>(id) == null) row = row.parent as View
        row.findViewById<View>(id).performClick()
        settle()
    }

    /** The account tab of the bottom bar, then the account menu's item with this title. */
    fun accountMenu(item: String) {
        activity.findViewById<View>(R.id.tab_account).performClick()
        settle()
        clickText(item)
    }

    private fun clickUp(start: View) {
        var v = start
        while (!v.hasOnClickListeners()) {
            // a row of a plain list (an AlertDialog's items) is clicked through its list
            (v.parent as? AdapterView<*>)?.let { it.performItemClick(v, it.getPositionForView(v), 0); settle(); return }
            v = v.parent as View
        }
        v.performClick()
        settle()
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    private fun find(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** A request of this user straight to the server (what the user did earlier, elsewhere). */
    fun post(path: String, json: String) {
        val c = java.net.URL(server.baseUrl() + path).openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("token", token)
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        check(c.responseCode == 200 && c.inputStream.reader().readText().contains("\"status\":1")) { "$path refused" }
    }

    /** Ends the activity, so its screens leave the event bus before the next test. */
    fun stop() {
        controller.pause().stop().destroy()
        server.stop()
    }
}
