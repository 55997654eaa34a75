package com.mecure.smartbuy.doctor

import android.provider.Settings
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.google.gson.Gson
import com.mecure.smartbuy.Screens
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.DoctorEndpoints
import com.mecure.smartbuy.server.LocalServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * A signed-in user (Ada, whose family list holds herself) in MainActivity with the local server
 * up; opens a doctor screen the way the app does and acts on the top screen or dialog as a user.
 */
class DoctorScreens : Screens() {
    val server: LocalServer = Backend.start()
    val state: DoctorEndpoints = DoctorEndpoints.current()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity

    init {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-5")
        // a user who granted the consultation's permissions sees no prompt
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // a signed-in session: the hub signs out on a token the server does not know
        Backend.SESSIONS[TOKEN] = Backend.User().apply { id = 5; first_name = "Ada"; last_name = "Obi" }
        FastSave.getInstance().saveString("token", TOKEN)
        FastSave.getInstance().saveObject("user_data", Gson().fromJson(
            """{"id":5,"first_name":"Ada","last_name":"Obi","gender":"female","email":"ada@mail.example"}""",
            OnVerifyOTPresponse.Data.Userdata::class.java))
        state.addFamilyMember(TOKEN, 5, "Ada", "Obi", "self", "female", "05-03-1990")
        activity = controller.setup().get()
        settle()
    }

    fun open(fragment: Fragment, tag: String) {
        activity.addFragment(fragment, tag)
        settle()
    }

    val top: Fragment get() = activity.supportFragmentManager.fragments.last { it.view != null }

    override val screen: View get() = top.requireView()

    /**
     * On the Paystack page the web view shows, taps the link with this id and lets the app see where
     * the page goes next (the page itself is served by the local server).
     */
    fun tapOnPaymentPage(linkId: String) {
        val web = top.requireView().findViewById<WebView>(com.mecure.smartbuy.R.id.paystackWebview)
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        val href = Regex("""id="$linkId" href="([^"]+)"""").find(page)!!.groupValues[1]
        val link = URL(URL(server.baseUrl()), href).openConnection() as HttpURLConnection
        link.instanceFollowRedirects = false
        val next = link.getHeaderField("Location") ?: href
        web.webViewClient.shouldOverrideUrlLoading(web, URL(URL(server.baseUrl()), next).toString())
        settle()
    }

    fun stop() {
        controller.pause().stop().destroy()
        server.stop()
    }

    companion object {
        const val TOKEN = "doctor-user"
    }
}
