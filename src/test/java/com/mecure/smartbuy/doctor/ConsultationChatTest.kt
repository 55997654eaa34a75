/*
 * A Robolectric test opens a seeded consultation's details, starts its chat and exchanges messages
 * with the doctor. It checks both the chat list on screen and the messages the local server
 * stored. The chat runs as a separate activity, so the test builds it from the intent the app
 * started and keeps its controller in a field. tearDown closes that activity before stopping the
 * DoctorScreens.
 */
package com.mecure.smartbuy.doctor

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails.ConsultationHistoryDetailsFragment
import com.belravel.b2c.voip.ConsultationChatActivity
import com.mecure.smartbuy.R
import com.mecure.smartbuy.doctor.DoctorScreens.Companion.TOKEN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ConsultationChatTest {
    private var screens: DoctorScreens? = null
    private var chat: ActivityController<ConsultationChatActivity>? = null

    @After
    fun tearDown() {
        // The chat activity is closed first, while the server it talks to is still up.
        chat?.pause()?.stop()?.destroy()
        screens?.stop()
    }

    @Test
    fun chatWithTheDoctorFromConsultationDetails() = with(DoctorScreens().also { screens = it }) {
        // Seeds an accepted appointment; its id ties together the details screen, the chat and the
        // server's messages.
        val id = state.seedAppointment(TOKEN, 11, 1, "10:00:00", "Sore throat", "accepted")
        open(ConsultationHistoryDetailsFragment.getInstance("consultation_history", id), "details")
        await("details") { shows("Sore throat") }
        click(R.id.actionConsultationChat)
        // Robolectric records a started intent without launching it, so the test builds and sets
        // up the chat activity from that intent itself.
        val screen = Robolectric.buildActivity(ConsultationChatActivity::class.java, shadowOf(activity).nextStartedActivity)
            .also { chat = it }.setup().get()
        val list = screen.findViewById<ListView>(R.id.lstChatMessages)
        // Kept as a lambda, so each await rereads the list's current rows, each a TextView in
        // sender-colon-message form.
        val listed = { (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }
        fun send(text: String) {
            screen.findViewById<EditText>(R.id.edtChatMessage).setText(text)
            screen.findViewById<View>(R.id.btnChatSend).performClick()
        }
        send("My throat still hurts")
        await("first message") { listed() == listOf("Ada Obi: My throat still hurts") }
        // The doctor's reply lands on the server between the user's two messages, so the expected
        // lines interleave it.
        state.doctorReplies(id, "Since when?")
        send("Since Monday")
        val chatLines = listOf("Ada Obi: My throat still hurts", "Dr. Ngozi Eze: Since when?", "Ada Obi: Since Monday")
        await("reply") { listed() == chatLines }
        // The server's messages, joined in the same form, match the screen line for line.
        assertEquals(chatLines, state.messages(id).map { it["sender_name"].asString + ": " + it["message"].asString })
    }
}
