package com.mecure.smartbuy.diagnostic

import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.ui.fragments.diagnosticTest.DiagnosticTestFragment
import com.google.gson.Gson
import com.mecure.smartbuy.Screens
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.DiagnosticEndpoints
import com.mecure.smartbuy.server.LocalServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * A signed-in user on the diagnostics hub (DiagnosticTestFragment in MainActivity), with the local
 * server up; finds views of the top screen by id or text and clicks them as a user would.
 */
class DiagnosticScreens(gender: String = "male") : Screens() {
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

    override val screen: View get() = top.requireView()

    /** Closes the app (its screens leave the event bus) and stops the server. */
    fun stop() {
        controller.pause().stop().destroy()
        server.stop()
    }

    companion object {
        const val TOKEN = "diagnostic-user"
    }
}
