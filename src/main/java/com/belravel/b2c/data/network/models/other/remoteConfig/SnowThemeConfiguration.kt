/*
 * Immutable theme settings; duration defaults to zero and stop_on_long_click defaults to false.
 */
package com.belravel.b2c.data.network.models.other.remoteConfig

data class SnowThemeConfiguration(
    val duration:Int = 0,
    val stop_on_long_click : Boolean = false
)
