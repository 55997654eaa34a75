/*
 * Runs the sign-in flows end to end against the local server through SignInScreens. Each test
 * starts a screen from an intent, types and taps as a user, and follows the intents each screen
 * sends. It then checks what the app saved in FastSave and what the server recorded in Backend and
 * SignInEndpoints. The private helpers chain: requestOtp walks from the introduction to a
 * requested code, enterOtp submits a code, opened peeks at the last started activity without
 * taking it, and signedInAs matches the saved token to a server session. The one SignInScreens of
 * each test is stopped after it, which closes its screens and the server.
 */
package com.mecure.smartbuy.signin

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.ui.actvities.HMOListActivity
import com.belravel.b2c.ui.actvities.SplashScreenActivity
import com.belravel.b2c.ui.actvities.intro.DoctorDeepLinkActivity
import com.belravel.b2c.ui.actvities.intro.IntroductionActivity
import com.belravel.b2c.ui.actvities.login.LoginActivity
import com.belravel.b2c.ui.actvities.mobileVerification.OTPVerificationActivity
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.ui.actvities.signup.RegistrationActivity
import com.belravel.b2c.geofence.LocationValidationActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.mecure.smartbuy.R
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.SignInEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server start,
     * device id and reset process lifecycle from the SignInScreens constructor.
     */
    private val s = SignInScreens()
    /**
     * Its shadow is where opened looks for the activity any screen started, and where tests grant
     * permissions before a screen asks for them.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, failing ones too, so the server and open screens never carry over to
     * the next test.
     */
    @After
    fun stop() = s.stop()

    /**
     * The user is keyed in Backend.USERS by exactly the mobile given, and the same object is
     * returned so signedInAs can compare by identity.
     */
    private fun knownUser(mobile: String) = Backend.User().also {
        it.id = 1; it.mobile = mobile; it.country_code = "+234"; it.first_name = "Ada"; it.last_name = "Obi"
        Backend.USERS[mobile] = it
    }

    /** As a new user: the introduction's Next, the number, Get OTP; waits for the OTP screen. */
    private fun requestOtp(mobile: String, intro: Intent = Intent()) {
        s.start(IntroductionActivity::class.java, intro)
        s.click(R.id.txt_next)
        // follow fails unless Next opened the OTP screen, and starts that screen from the very
        // intent the introduction sent, so extras such as an invite code travel on.
        s.follow(OTPVerificationActivity::class.java)
        s.type(R.id.edt_mobile_number, mobile)
        s.click(R.id.txtGetOTP)
        // The wait ends once the screen shows the number after the country code, built from the
        // argument as typed, e.g. "+234 08012345678" for requestOtp("08012345678").
        s.await("the OTP screen") { "+234 $mobile" in s.texts() }
    }

    /**
     * Only types and taps; the result comes back from the server later, so every caller awaits its
     * outcome.
     */
    private fun enterOtp(otp: String) {
        s.type(R.id.edt_verifyOTP, otp)
        s.click(R.id.btnVerifyOTP)
    }

    /**
     * peek, not next: the intent stays queued, so a later follow or nextStartedActivity can still
     * take it. Nothing started gives null, hence false.
     */
    private fun opened(cls: Class<*>): Boolean = shadowOf(app).peekNextStartedActivity()?.component?.className == cls.name

    /**
     * assertSame compares identity, so the session behind the token the app saved must be the very
     * User object the test registered or the server created, not an equal copy.
     */
    private fun signedInAs(user: Backend.User) = assertSame(user, Backend.SESSIONS[FastSave.getInstance().getString("token", "")])

    @Test
    fun knownUserSignsInWithTheOtpTheSmsBrings() {
        val ada = knownUser("8012345678")
        requestOtp("8012345678")
        // the SMS retriever hands the app the server's SMS, and the screen fills it in and verifies
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            // The SMS message carries the code the server last issued for this number.
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your SmartBuy OTP is ${Backend.lastOtp("8012345678")}")
        }))
        s.await("the main screen") { opened(MainActivity::class.java) }
        signedInAs(ada)
    }

    @Test
    fun knownUserTypingTheLeadingZeroSignsIn() {
        val ada = knownUser("8012345678")
        // The number is typed with its 0, yet the code is looked up under the ten-digit form, so
        // this passes only if the leading 0 is dropped before it reaches the server.
        requestOtp("08012345678")
        enterOtp(Backend.lastOtp("8012345678")!!)
        s.await("the main screen") { opened(MainActivity::class.java) }
        signedInAs(ada)
    }

    @Test
    fun aWrongOtpIsRefused() {
        requestOtp("8098765432")
        // Adding one modulo 10000 always gives a different four-digit code, e.g. 1234 becomes
        // "1235" and 9999 wraps to "0000"; the %04d keeps the leading zeros.
        val issued = Backend.lastOtp("8098765432")!!.toInt()
        enterOtp(String.format("%04d", (issued + 1) % 10000))
        s.await("the refusal") { "Invalid OTP" in s.texts() }
        // A refused code must start no screen and leave no token saved.
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertEquals("", FastSave.getInstance().getString("token", ""))
    }

    @Test
    fun knownUserVerifiesByAMissedCall() {
        val ada = knownUser("8011112222")
        requestOtp("8011112222")
        // Granted before the tap, so the screen places the call without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        s.click(R.id.btnOTPMissedCall)
        s.await("the call dialog") { "Not receiving OTP SMS?" in s.texts() }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the positive button's handler run, which starts the call intent taken below.
        s.settle()
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // the call reaches BradaVel's number; back from the dialer the app asks whether it came
        assertTrue(SignInEndpoints.call("+2348011112222", call.data!!.schemeSpecificPart))
        // Pausing and stopping for a second, then restarting and resuming, sends the screen
        // through onRestart and onResume as a return from the dialer does.
        s.leaveAndComeBack()
        s.await("the main screen") { opened(MainActivity::class.java) }
        signedInAs(ada)
    }

    @Test
    fun newUserInvitedByALinkRegistersWithAnHmo() {
        // The invite link is given to the introduction, so the code checked on the registration
        // screen has to pass through the introduction and the OTP screen first.
        requestOtp("8077778888", Intent(Intent.ACTION_VIEW, Uri.parse("https://app-links.example/invite?invite_code=SB1001")))
        enterOtp(Backend.lastOtp("8077778888")!!)
        s.await("registration") { opened(RegistrationActivity::class.java) }
        // follow takes the intent opened only peeked at, and starts registration with it.
        val registration = s.follow(RegistrationActivity::class.java)
        assertEquals("SB1001", s.view<android.widget.EditText>(R.id.edtInviteCode).text.toString())
        s.type(R.id.edt_first_name, "Bola")
        s.type(R.id.edt_last_name, "Ade")
        s.type(R.id.edt_email, "bola@mail.example")
        s.click(R.id.rdFemale)
        s.type(R.id.txtDate, "05-03-1990")
        s.click(R.id.txtAddHMO)
        // Opening the HMO list leaves s.activity and the controller on the list.
        s.follow(HMOListActivity::class.java)
        val hmos = s.view<RecyclerView>(R.id.recyclerviewHMOs)
        s.await("the HMO list") { hmos.childCount > 0 }
        // The row at position 1, so the HMO name checked at the end depends on the order of the
        // list the server sends.
        hmos.getChildAt(1).findViewById<View>(R.id.rl_main).performClick()
        s.settle()
        // Points s.activity back at the registration screen so type and click act on it; the
        // controller still belongs to the HMO list.
        s.activity = registration
        s.type(R.id.et_policy, "PN-77")
        s.click(R.id.btnRegister)
        s.await("the main screen") { opened(MainActivity::class.java) }
        // nextStartedActivity takes the intent that opened only peeked at, and reads its isfromreg
        // extra.
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("isfromreg", false))
        val bola = Backend.USERS["8077778888"]!!
        signedInAs(bola)
        // Comparing pairs checks the name and the referrer code in one assertion with one message.
        assertEquals("Bola" to "SB1001", bola.first_name to bola.referrer_code)
        assertEquals("Avon HMO", bola.hmo[0].asJsonObject.get("hmo_name").asString)
        assertEquals("PN-77", bola.hmo[0].asJsonObject.get("policy_no").asString)
    }

    /**
     * Robolectric applies shadows only to instrumented classes, so the location package is
     * instrumented for the SettingsClient shadow to take effect.
     */
    @Test
    @Config(shadows = [PlayServicesLocationSettings::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun aNewUserRegistersOnlyFromInsideAServedCity() {
        // With the geofence check on, a verified new user is sent to location validation before
        // registration.
        Backend.checkGeofence = true
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        requestOtp("8055556666")
        enterOtp(Backend.lastOtp("8055556666")!!)
        s.follow(LocationValidationActivity::class.java)
        // The shadowed LocationManager lets the test feed position fixes to the screen's
        // listeners.
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        fun standAt(lat: Double, lng: Double) = gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
        standAt(9.06, 7.49) // Abuja, outside the served Lagos
        s.await("the outside message") { s.texts().any { it.startsWith("Thank you for your interest") } }
        // While the position is outside, no screen may open.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null)
        standAt(6.52, 3.38) // Lagos
        s.await("registration") { opened(RegistrationActivity::class.java) }
        // single() fails on zero or several entries, so exactly one registration log exists after
        // both positions, holding the mobile and its geofence status.
        assertEquals("8055556666" to "0", SignInEndpoints.REGISTRATION_LOGS.single().let { it.get("mobile").asString to it.get("geofence_status").asString })
    }

    /** The registration screen as the OTP screen opens it, with the form filled in but for [except]. */
    private fun fillRegistration(dob: String, firstName: String = "Bola") {
        // Starts registration directly with the extras the OTP screen sends, skipping the sign-in
        // steps.
        s.start(RegistrationActivity::class.java, Intent().putExtra("mobile", "8077778888").putExtra("country_code", "+234").putExtra("otp", "1234"))
        s.type(R.id.edt_first_name, firstName)
        s.type(R.id.edt_last_name, "Ade")
        s.type(R.id.edt_email, "bola@mail.example")
        s.click(R.id.rdFemale)
        s.type(R.id.txtDate, dob)
        // Callers check the texts right after this tap without awaiting, so validation messages
        // must appear synchronously, before any request.
        s.click(R.id.btnRegister)
    }

    @Test
    fun registrationAsksForTheFirstName() {
        fillRegistration("05-03-1990", firstName = "")
        assertTrue("Please Enter First Name" in s.texts())
    }

    @Test
    fun registrationRefusesSomeoneUnder18() {
        // Exactly 17 years before today, formatted day-month-year with zero padding, e.g. day 5 of
        // month 3 gives "05-03-" then the four-digit year.
        val seventeen = java.util.Calendar.getInstance().apply { add(java.util.Calendar.YEAR, -17) }
        fillRegistration(String.format("%1\$td-%1\$tm-%1\$tY", seventeen))
        assertTrue("Age must be 18 years old to register" in s.texts())
        // The refused form must create no user on the server.
        assertTrue(Backend.USERS.isEmpty())
    }

    @Test
    fun passwordLoginWithTheForgottenPasswordsReplacement() {
        val ada = knownUser("8012345678")
        s.start(LoginActivity::class.java)
        // typed with its leading 0, the same number
        s.type(R.id.edtMob, "08012345678")
        // The forgotten-password request goes out for the number in the mobile field.
        s.click(R.id.txtFgtPwd)
        s.await("the new password's message") { s.texts().any { it.startsWith("A new password has been sent") } }
        // Closes the message dialog so the password field and the login button can be reached.
        s.dismissDialog()
        // The replacement password is looked up under the ten-digit number, though it was
        // requested with the leading 0.
        s.type(R.id.edtPwd, SignInEndpoints.password("8012345678")!!)
        s.click(R.id.btnLogin)
        s.await("OTP verification") { opened(OTPVerificationActivity::class.java) }
        // Login goes on to OTP verification, yet the session token is already saved by then.
        signedInAs(ada)
    }

    @Test
    fun aDoctorsLinkIsKeptForTheDashboard() {
        s.start(DoctorDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app-links.example/doctor?id=42")))
        // No await: the link screen saves the id and opens the splash while it is being set up.
        assertTrue(opened(SplashScreenActivity::class.java))
        assertEquals("42", FastSave.getInstance().getString("deeplinkdocid", ""))
    }

    @Test
    fun aDoctorsLinkWithoutAnIdStillOpensTheApp() {
        s.start(DoctorDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app-links.example/doctor")))
        assertTrue(opened(SplashScreenActivity::class.java))
        // The "none" default tells an unset key apart from one that was written empty, so the key
        // must be written even when the link has no id.
        assertEquals("", FastSave.getInstance().getString("deeplinkdocid", "none"))
    }

    @Test
    fun aSecondInviteLinkReplacesTheFirst() {
        s.start(IntroductionActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app-links.example/invite?invite_code=SB1001")))
        // The second link arrives through onNewIntent on the open introduction and must overwrite
        // the stored code.
        s.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-links.example/invite?invite_code=SB2002")))
        assertEquals("SB2002", FastSave.getInstance().getString("invite_code", ""))
    }
}
