package com.mecure.smartbuy.signin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The sign-in screens with the local server up: starts each screen from the intent the app sent
 * and acts on the screen (or its open dialog) as a user.
 */
class SignInScreens {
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

    private val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)

    /** The open dialog's views, else the screen's. */
    private val root: View get() = dialog?.window?.decorView ?: activity.window.decorView

    fun <T : View> view(id: Int): T = root.findViewById(id) ?: error("no view ${activity.resources.getResourceEntryName(id)}")

    fun click(id: Int) {
        view<View>(id).performClick()
        settle()
    }

    fun type(id: Int, value: String) {
        view<EditText>(id).setText(value)
        settle(100)
    }

    /** Every text the open dialog shows, else the screen's. */
    fun texts(): List<String> = ArrayList<String>().also { collect(root, it) }

    fun dismissDialog() {
        dialog?.dismiss()
        settle(100)
    }

    private fun collect(v: View, into: MutableList<String>) {
        if (v is TextView && v.isShown && v.text.isNotEmpty()) into.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), into)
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
