package com.mecure.smartbuy.signin

import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Play services' location settings check on a phone whose location is on: the settings satisfy the
 * request (the test device has no Play services to ask).
 */
@Implements(SettingsClient::class)
class PlayServicesLocationSettings {
    @Implementation
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> = Tasks.forResult(LocationSettingsResponse())
}
