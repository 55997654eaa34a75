/*
 * Serializable list of title, image and method entries; Data must stay Serializable for the
 * wrapper to serialize.
 */
package com.belravel.b2c.data.network.models.other.other

import java.io.Serializable

data class ModelAccountProfile(
    val data: List<Data>
) : Serializable {

    data class Data(
        val title: String,
        val image: String,
        val method: String
    ) : Serializable
}
