/*
 * Mutable holder for id, title and status strings, all starting null.
 */
package com.belravel.b2c.data.network.models.other.bookwecare.buyplan

class FeaturesAndLsdModel {
    var id: String? = null
    var title: String? = null
    var status: String? = null
}
