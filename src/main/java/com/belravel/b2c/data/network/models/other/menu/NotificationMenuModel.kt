/*
 * Holds a title, an integer img and a notiCount string; as a plain class, it compares by identity.
 */
package com.belravel.b2c.data.network.models.other.menu

class NotificationMenuModel(var title: String?, var img: Int, var notiCount: String?)
