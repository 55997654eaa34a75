package com.mecure.smartbuy.shop

import android.app.Dialog
import android.provider.Settings
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.google.gson.Gson
import com.mecure.smartbuy.R
import com.mecure.smartbuy.Screens
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import com.mecure.smartbuy.server.ShopEndpoints
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * A signed-in user in MainActivity with the local server up; opens a screen the way the app adds
 * it (BaseActivity.addFragment into rootLayout), finds views of the top screen or dialog by id or
 * text and clicks them as a user would.
 */
class ShopScreens(tag: String, seed: ShopEndpoints.(token: String) -> Unit = {}, first: (() -> Fragment)?) : Screens() {
    val server: LocalServer = Backend.start()
    val shop: ShopEndpoints = ShopEndpoints.current()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    var activity: MainActivity
        private set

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

    override val screen: View get() = top.requireView()

    /** The screen turns: the system makes the activity and its screens again. */
    fun turn() {
        activity = controller.recreate().get()
        settle()
    }

    /** Clicks the nearest clickable view around the text shown in the latest dialog. */
    fun clickInDialog(text: String) {
        await("dialog with $text") { dialogShows(text) }
        clickUp(find(dialogView(), text)!!)
    }

    fun dialogShows(text: String): Boolean = find(dialogView(), text) != null

    fun dialogView(): View = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView

    /** The account tab of the bottom bar, then the account menu's item with this title. */
    fun accountMenu(item: String) {
        activity.findViewById<View>(R.id.tab_account).performClick()
        settle()
        clickText(item)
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
