package com.mecure.smartbuy.signin

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.mecure.smartbuy.Screens
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The sign-in screens with the local server up: starts each screen from the intent the app sent
 * and acts on the screen (or its open dialog) as a user.
 */
class SignInScreens : Screens() {
    val server: LocalServer = Backend.start()

    init {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        freshProcessLifecycle()
    }
    lateinit var activity: Activity
    private lateinit var controller: ActivityController<out Activity>
    private val screens = ArrayList<ActivityController<out Activity>>()

    /**
     * The process lifecycle (the app in the foreground or not) as a new process has it: the JVM keeps
     * ProcessLifecycleOwner from earlier tests, whose screens may have been left open; and as on a
     * phone, the manifest's provider starts it (Robolectric creates no provider by itself).
     */
    private fun freshProcessLifecycle() {
        val owner = ProcessLifecycleOwner.get()
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent()): A {
        val started = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls))
        controller = started
        screens.add(started)
        activity = started.setup().get()
        settle()
        return started.get()
    }

    /** A link that reaches the screen while it is open (onNewIntent). */
    fun newIntent(intent: Intent) {
        controller.newIntent(intent)
        settle()
    }

    /** The user leaves the app (e.g. for the dialer) and comes back to the screen. */
    fun leaveAndComeBack() {
        controller.pause().stop()
        settle(1000)
        controller.restart().resume()
        settle()
    }

    /**
     * Starts the screen the current one opened last, and checks that it is the one expected; as on a
     * phone, the current one is paused before and stopped after.
     */
    fun <A : Activity> follow(cls: Class<A>): A {
        val next = shadowOf(activity).nextStartedActivity ?: error("${activity.javaClass.simpleName} opened nothing")
        check(next.component!!.className == cls.name) { "opened ${next.component!!.className}, not ${cls.name}" }
        val opener = controller
        opener.pause()
        return start(cls, next).also { opener.stop() }
    }

    override val screen: View get() = activity.window.decorView

    fun dismissDialog() {
        dialog?.dismiss()
        settle(100)
    }

    /** Closes the screens (their fragments leave the event bus) and stops the server. */
    fun stop() {
        try {
            screens.asReversed().forEach { it.close() }
        } finally {
            server.stop()
        }
    }
}
