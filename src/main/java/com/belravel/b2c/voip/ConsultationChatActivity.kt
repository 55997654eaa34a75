package com.belravel.b2c.voip

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mecure.smartbuy.R

/**
 * The chat screen of one consultation, opened from its details with the appointment, the doctor
 * and the patient as extras. It shows whom the chat is between.
 */
class ConsultationChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consultation_chat)
        title = getString(R.string.consultation_chat_title, intent.getStringExtra("appointmentid").orEmpty())
        findViewById<TextView>(R.id.txtChatDoctorName).text =
            getString(R.string.consultation_chat_doctor, intent.getStringExtra("doctorname").orEmpty())
        findViewById<TextView>(R.id.txtChatPatientName).text =
            "${intent.getStringExtra("first_name").orEmpty()} ${intent.getStringExtra("last_name").orEmpty()}".trim()
    }
}
