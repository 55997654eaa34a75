/*
 * Event carrying an optional source tag, which is empty when omitted.
 */
package com.belravel.b2c.data.network.models.other.cart_count

class UpdateCartEvent(var from: String? = "")
