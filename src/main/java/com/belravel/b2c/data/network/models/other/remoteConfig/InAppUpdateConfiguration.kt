/*
 * Immutable update settings that default to enabled, counter_limit 5 and app_update_type 1.
 */
package com.belravel.b2c.data.network.models.other.remoteConfig

data class InAppUpdateConfiguration(
    val enable: Boolean = true,
    val counter_limit : Int = 5,
    val app_update_type : Int = 1
)
