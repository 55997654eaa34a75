/*
 * Notification record holding every field, including the id and read flag, as a string, with no
 * serialization interface.
 */
package com.belravel.b2c.data.network.models.other.other

data class ModelNotification(
    val added_on: String,
    val content: String,
    val element_id: String,
    val id: String,
    val is_read: String,
    val platform: String,
    val title: String,
    val type: String,
    val updated_on: String,
    val url: String,
    val user_id: String
)
