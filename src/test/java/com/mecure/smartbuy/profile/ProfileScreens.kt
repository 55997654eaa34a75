package com.mecure.smartbuy.profile

import android.view.View
import androidx.fragment.app.Fragment
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.google.gson.Gson
import com.mecure.smartbuy.Screens
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import com.mecure.smartbuy.server.ProfileEndpoints
import com.mecure.smartbuy.server.ShopEndpoints
import org.robolectric.Robolectric

/**
 * A signed-in user (Ada, referral code SB1001) in MainActivity with the local server up; opens a
 * screen the way the app does and acts on the top screen or dialog as a user.
 */
class ProfileScreens : Screens() {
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

    override val screen: View get() = top.requireView()

    /** Closes the screen, so that it hears no later test's events, then the server. */
    fun stop() {
        runCatching { controller.pause().stop().destroy() }
        server.stop()
    }

    companion object {
        const val TOKEN = "profile-user"
    }
}
