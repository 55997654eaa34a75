/*
 * One time slot with count, status and a selection flag, where slot_id defaults to "0".
 */
package com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks

class SlotTimeItem(var count: String?, var status: String?, var slot: String?, var isSelected: Boolean, var slot_id: String? = "0")
