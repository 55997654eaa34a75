package com.mecure.smartbuy

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.flutterwave.raveandroid.RavePayActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/**
 * What every test host does on the app's screens: finds views by id or by the text they show, on the
 * open dialog first and then the screen, acts on them as a user would, and runs the main looper
 * until the app has handled the local server's answers.
 */
abstract class Screens {
    init {
        // each test has new storage folders, but FileProvider keeps the folders of its first use in
        // a static cache; a new process, as each test stands for, starts without it
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** The screen's views: the top fragment's, or the activity's. */
    protected abstract val screen: View

    /** The dialog that is showing, if any. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)

    private val roots: List<View> get() = listOfNotNull(dialog?.window?.decorView, screen)

    fun <T : View> view(id: Int): T = roots.firstNotNullOfOrNull { it.findViewById<T>(id) }
        ?: error("no view ${screen.resources.getResourceEntryName(id)}")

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
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; shown: ${runCatching { texts() }.getOrNull()}" }
            settle(40)
        }
    }

    fun click(id: Int) {
        view<View>(id).performClick()
        settle()
    }

    fun type(id: Int, value: String) {
        view<EditText>(id).setText(value)
        settle()
    }

    fun shows(text: String): Boolean = roots.any { find(it, text) != null }

    /** Every text shown on the open dialog and the screen. */
    fun texts(): List<String> = roots.flatMap(::texts)

    /** The texts shown under [v]. */
    fun texts(v: View): List<String> = when {
        v is TextView && v.isShown && v.text.isNotEmpty() -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clicks the nearest clickable view around the text shown (inside the view of this id, when
     * given), scrolling the lists to it as a user does.
     */
    fun clickText(text: String, within: Int = 0) {
        val inside = { if (within == 0) roots else listOf(view<View>(within)) }
        await(text) { inside().any { find(it, text) != null } || scrollTo(text) }
        clickUp(inside().firstNotNullOf { find(it, text) })
    }

    /** The page the web view shown loads, read from the local server, which serves it. */
    fun page(): String {
        await("web page") { shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl != null }
        val url = shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl
        check(url.startsWith(System.getProperty("smartbuy.server.url")!!)) { "$url is not on the local server" }
        return URL(url).readText()
    }

    /** The card checkout the activity started answers it, as the payment stand-in does. */
    fun answerCardCheckout(activity: Activity) {
        await("checkout") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val checkout = shadowOf(activity).nextStartedActivityForResult
        val rave = Robolectric.buildActivity(RavePayActivity::class.java, checkout.intent).create().get()
        shadowOf(activity).receiveResult(checkout.intent, shadowOf(rave).resultCode, shadowOf(rave).resultIntent)
    }

    /** Clicks the view of this id in the list row that shows the text. */
    fun clickInRow(text: String, id: Int) {
        await(text) { shows(text) }
        var row: View = roots.firstNotNullOf { find(it, text) }
        while (row.findViewById<View>(id) == null) row = row.parent as View
        row.findViewById<View>(id).performClick()
        settle()
    }

    protected fun clickUp(start: View) {
        var v = start
        while (!v.hasOnClickListeners()) {
            // a row of a plain list (an AlertDialog's items) is clicked through its list
            (v.parent as? AdapterView<*>)?.let { it.performItemClick(v, it.getPositionForView(v), 0); settle(); return }
            v = v.parent as View
        }
        v.performClick()
        settle()
    }

    protected fun find(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Scrolls the lists shown a row at a time until the text shows. */
    private fun scrollTo(text: String): Boolean {
        for (list in roots.flatMap(::lists)) {
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                if (shows(text)) return true
                list.scrollToPosition(i)
                settle(40)
            }
        }
        return shows(text)
    }

    private fun lists(v: View): List<RecyclerView> =
        if (v is RecyclerView && v.isShown) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()
}
