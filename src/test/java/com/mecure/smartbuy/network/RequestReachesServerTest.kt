/*
 * Sends an OTP request through OtpPresenter to the local server and checks the answer its view
 * receives. The view only records what arrives, and its onError throws, so any error path fails
 * the test. The server is stopped in finally whether or not the assertions pass.
 */
package com.mecure.smartbuy.network

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.belravel.b2c.data.network.models.other.otpVerification.sendOTPresponse
import com.belravel.b2c.ui.fragments.otpFragment.OtpPresenter
import com.belravel.b2c.ui.fragments.otpFragment.OtpView
import com.mecure.smartbuy.server.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A presenter's request goes through ApiRepository to the local server, and the answer reaches its view. */
@RunWith(RobolectricTestRunner::class)
class RequestReachesServerTest {
    private class View : OtpView {
        var sent: sendOTPresponse? = null
        var loading = false
        override fun onOtpSent(sendOTPresponse: sendOTPresponse) { sent = sendOTPresponse }
        override fun showLoading() { loading = true }
        override fun hideLoading() { loading = false }
        override fun onError(Str: String) = throw AssertionError(Str)
        override fun showRetry() {}
    }

    @Test
    fun askingForAnOtpReachesTheServerAndItsAnswerReachesTheView() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        val server = Backend.start()
        try {
            val view = View()
            val presenter = OtpPresenter<OtpView>()
            presenter.attachView(view)
            presenter.sendOtp("+234", "8031234567", "sms")
            // The answer comes back on the main looper, which awaitUntil idles until onOtpSent has
            // run.
            awaitUntil { view.sent != null }

            assertEquals("1", view.sent!!.status)
            // No user is registered for this number in this test, so the server reports that none
            // exists.
            assertEquals("0", view.sent!!.data!!.user_exist)
            assertTrue(view.sent!!.mobile_msg!!.contains("8031234567"))
            // The server keeps the code it generated for the number, and that code must be four
            // digits.
            assertTrue(Backend.lastOtp("8031234567")!!.matches(Regex("\\d{4}")))
            // Ending false means any showLoading was matched by a hideLoading by the time the
            // answer arrived.
            assertEquals(false, view.loading)
        } finally {
            server.stop()
        }
    }
}
