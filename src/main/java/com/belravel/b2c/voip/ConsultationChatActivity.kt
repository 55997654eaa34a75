/*
 * Shows one appointment's chat and posts new messages through ApiRepository, which reports back
 * through this activity's ChatMessagesCallback methods. onCreate reads the extras, fills the
 * header, binds the adapter to the messages list, wires the send button and then asks for the
 * messages. onChatMessages replaces the whole list on each answer, and onError only shows a toast.
 */
package com.belravel.b2c.voip

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.network.callbacks.ApiRepository
import callbacks.eclinic.ChatMessagesCallback
import com.belravel.b2c.data.network.models.requests.eClinic.SendChatMessageRequest
import com.belravel.b2c.data.network.models.responses.eClinic.ChatMessagesResponse
import com.mecure.smartbuy.R

/**
 * The chat screen of one consultation, opened from its details (or a chat push) with the
 * appointment, the doctor and the patient as extras. It lists the appointment's messages, oldest
 * first with who wrote each, and sends what the user types.
 */
class ConsultationChatActivity : AppCompatActivity(), ChatMessagesCallback {
    private val repository = ApiRepository()
    /**
     * The adapter is built on this very list, so answers clear and refill it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private val messages = ArrayList<String>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consultation_chat)
        // A missing extra gives an empty id, which is still used for the title, the fetch and
        // every send.
        val appointmentId = intent.getStringExtra("appointmentid").orEmpty()
        title = getString(R.string.consultation_chat_title, appointmentId)
        findViewById<TextView>(R.id.txtChatDoctorName).text =
            getString(R.string.consultation_chat_doctor, intent.getStringExtra("doctorname").orEmpty())
        // trim drops the joining space when one name part is missing, so only "Ada" shows as "Ada"
        // rather than "Ada ".
        findViewById<TextView>(R.id.txtChatPatientName).text =
            "${intent.getStringExtra("first_name").orEmpty()} ${intent.getStringExtra("last_name").orEmpty()}".trim()
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, messages)
        findViewById<ListView>(R.id.lstChatMessages).adapter = adapter
        val input = findViewById<EditText>(R.id.edtChatMessage)
        findViewById<View>(R.id.btnChatSend).setOnClickListener {
            val text = input.text.toString().trim()
            // Input of only spaces trims to empty and sends nothing.
            if (text.isNotEmpty()) {
                // The field is cleared before the request is made, so the typed text is gone
                // whatever the send's outcome.
                input.setText("")
                repository.sendChatMessage(SendChatMessageRequest(appointmentId, text), this)
            }
        }
        repository.fetchChatMessages(appointmentId, this)
    }

    override fun onChatMessages(response: ChatMessagesResponse) {
        messages.clear()
        // A null data list leaves the chat empty; each entry shows as "sender: message", in the
        // order the response gives.
        response.data.orEmpty().mapTo(messages) { "${it.sender_name}: ${it.message}" }
        adapter.notifyDataSetChanged()
    }

    override fun onError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
