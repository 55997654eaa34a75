/*
 * Pairs a date with its list of time slots, and either may be null.
 */
package com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks

class SlotsListItem(var date: String?, var slots: ArrayList<SlotTimeItem>?)
