/*
 * Pairs a nullable name and description; as a plain class, equality compares references.
 */
package com.belravel.b2c.data.network.models.other.youthberry

class ListItemMedSideEffects(val name: String?, val desc: String?)
