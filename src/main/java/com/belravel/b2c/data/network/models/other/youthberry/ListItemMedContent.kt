/*
 * Holds only a nullable name; as a plain class, equality compares references.
 */
package com.belravel.b2c.data.network.models.other.youthberry

class ListItemMedContent(val name: String?)
