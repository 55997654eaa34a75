/*
 * Mutable holder for a number, its type and platform, all nullable.
 */
package com.belravel.b2c.data.network.models.other.bradavel

data class ModelBradaVelRequestValidation(
    var number: String?,
    var type: String?,
    var platform: String?
)
