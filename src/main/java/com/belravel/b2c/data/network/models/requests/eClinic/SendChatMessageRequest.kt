/*
 * The body of a send-chat-message request: the appointment whose chat receives it, and the message
 * text.
 */
package com.belravel.b2c.data.network.models.requests.eClinic

class SendChatMessageRequest(val appointment_id: String, val message: String)
