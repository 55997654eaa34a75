/*
 * Checks the request layer under ApiRepository against the local server: which listener callback
 * or bus event each kind of answer produces, the headers every request carries, and how the
 * total-count header becomes paging. start() sets the device id, starts the server and registers a
 * subscriber that records UnauthorizedEvent and NoInternetEvent in events. stop() unregisters it
 * before stopping the server, so later tests do not add to this list. Answers arrive on the main
 * looper, so every test waits with awaitUntil, which idles that looper between checks.
 */
package com.mecure.smartbuy.network

import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import app.api.callback.AppConstantCallback
import app.api.callback.NotificationListListener
import app.api.callback.OtpDataCallback
import app.event.NoInternetEvent
import app.event.UnauthorizedEvent
import app.network.callbacks.ApiRepository
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.responses.GetAppConstantResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.AppUtils
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules every job's request rests on: ApiCallback's dispatch, the headers, the paging header. */
@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {
    private lateinit var server: LocalServer
    /**
     * Filled by the bus subscriber; the assertions use single(), so exactly one event must have
     * been posted by then.
     */
    private val events = ArrayList<Any>()
    private val bus = object {
        @Subscribe fun on(e: UnauthorizedEvent) { events.add(e) }
        @Subscribe fun on(e: NoInternetEvent) { events.add(e) }
    }

    @Before
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The device id is read into the duid header, and the headers test expects this value.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        server = Backend.start()
        NYBus.get().register(bus)
    }

    @After
    fun stop() {
        NYBus.get().unregister(bus)
        server.stop()
    }

    /** A user signed in on the server, with its token stored as the app stores it. */
    private fun signIn(): Backend.User {
        val user = Backend.User().apply { id = 1; mobile = "8031234567"; first_name = "Ada" }
        // Registering the user by mobile and logging in gives a token the server holds a session
        // for; storing it under "token" is how requests pick it up.
        Backend.USERS[user.mobile] = user
        FastSave.getInstance().saveString("token", Backend.login(user))
        return user
    }

    private class Profile : OtpDataCallback {
        var data: OnVerifyOTPresponse.Data? = null
        var error: String? = null
        override fun onOtpDataLoaded(data: OnVerifyOTPresponse.Data) { this.data = data }
        override fun onError(error: String) { this.error = error }
    }

    @Test
    fun answer200ReachesTheListener401PostsUnauthorizedOtherCodesShowTheError() {
        signIn()
        val ok = Profile()
        ApiRepository().fetchCartItems(ok)
        awaitUntil { ok.data != null }
        assertEquals("Ada", ok.data!!.userdata!!.first_name)

        // A token with no session on the server: the answer goes to the bus as UnauthorizedEvent,
        // and neither listener callback runs, as the two null checks show.
        FastSave.getInstance().saveString("token", "expired")
        val refused = Profile()
        ApiRepository().fetchCartItems(refused)
        awaitUntil { events.isNotEmpty() }
        assertTrue(events.single() is UnauthorizedEvent)
        assertEquals(null, refused.data)
        assertEquals(null, refused.error)

        // This route answers 500 for the profile path; any code other than success or unauthorized
        // reaches the listener's onError as the generic SOMETHING_WENT_WRONG text.
        server.route("GET v1/MS_getUserProfile") { LocalServer.error(500, "down") }
        val failed = Profile()
        ApiRepository().fetchCartItems(failed)
        awaitUntil { failed.error != null }
        assertEquals(AppUtils.SOMETHING_WENT_WRONG, failed.error)
    }

    private class Constants : AppConstantCallback {
        var data: GetAppConstantResponse.Data? = null
        var error: String? = null
        override fun onAppConstantsLoaded(data: GetAppConstantResponse.Data) { this.data = data }
        override fun onError(message: String) { error = message }
    }

    @Test
    fun everyRequestCarriesTheStoredTokenAndTheDeviceHeaders() {
        signIn()
        val seen = HashMap<String, String?>()
        // Records the named headers as the request arrives, then answers with a minimal constants
        // payload so the callback's data is set and awaitUntil can end.
        server.route("GET v1/MS_getAppConstants") { request ->
            for (name in listOf("token", "os", "duid", "platform", "accept-version", "app_version", "app_version_code")) {
                seen[name] = request.header(name)
            }
            LocalServer.ok(mapOf("constants" to mapOf("android_version" to "1.30")), "App constants")
        }
        val constants = Constants()
        ApiRepository().fetchWalletBalance(constants)
        awaitUntil { constants.data != null }
        // single() also requires that exactly one session exists, the one signIn created.
        assertEquals(Backend.SESSIONS.keys.single(), seen["token"])
        // Every other header has a fixed expected value; duid repeats the id set in start().
        assertEquals(mapOf("os" to "android", "duid" to "device-7", "platform" to "b2c", "accept-version" to "2",
            "app_version" to "1.30", "app_version_code" to "34"), seen.filterKeys { it != "token" })
    }

    @Test
    fun withoutNetworkTheRequestStopsAndNoInternetIsPosted() {
        val context = RuntimeEnvironment.getApplication()
        // With no active network reported, the call ends with NO_INTERNET_CONNECTION on the
        // listener and a NoInternetEvent on the bus; the wait covers both because either may come
        // first.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val profile = Profile()
        ApiRepository().fetchCartItems(profile)
        awaitUntil { profile.error != null && events.isNotEmpty() }
        assertEquals(AppUtils.NO_INTERNET_CONNECTION, profile.error)
        assertTrue(events.single() is NoInternetEvent)
    }

    private class Notifications : NotificationListListener {
        var list: List<NotificationListingModel.Data.Notification>? = null
        var header: PaginationHeader? = null
        override fun onNotificationList(listData: ArrayList<NotificationListingModel.Data.Notification>, headers: PaginationHeader?) {
            list = listData
            header = headers
        }
        override fun onError(error: String) {}
    }

    @Test
    fun theTotalCountHeaderReachesTheListAsItsPaging() {
        signIn()
        server.route("GET v1/MS_notificationListing") { request ->
            val page = (1..2).map { mapOf("id" to "${request.param("offset")}$it", "title" to "Order $it") }
            // The total travels only in the x-total-count header; the body holds two items, yet
            // the paging must read 12.
            LocalServer.ok(mapOf("notification_list" to page), "Notifications").header("x-total-count", "12")
        }
        val notifications = Notifications()
        ApiRepository().fetchBillPayments(notifications, "all", "2", "3")
        awaitUntil { notifications.list != null }
        assertEquals(listOf("31", "32"), notifications.list!!.map { it.id })
        assertEquals(12, notifications.header!!.totalCount)
    }
}

/** Runs the main looper (where Retrofit delivers answers) until the condition holds. */
fun awaitUntil(condition: () -> Boolean) {
    // A 10 s deadline; at 10 ms per pass this is up to about a thousand checks, each after one
    // idle of the main looper.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("no answer in 10 s")
        // Sleeping lets the server and network threads move on before the looper runs whatever
        // they posted.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
