/*
 * Holds a nullable title and an integer img; as a data class, two instances with the same values
 * compare equal.
 */
package com.belravel.b2c.data.network.models.other.menu

data class MenuModel(var title: String?, var img: Int)
