/*
 * Starts platform location updates once a Play services check confirms that device settings meet a
 * high-accuracy request. The constructor stores the context and listener and then calls
 * startLocationUpdates. That method runs checkLocationSettings, which calls its
 * LocationStateListener only when the check succeeds. The callback then posts a
 * GeofenceLocationUpdatedEvent on NYBus and registers the caller's LocationListener for each
 * enabled GPS or network provider. If settings need user action and the context is an Activity,
 * the system resolution dialog is started; other failures are only logged.
 */
package com.belravel.b2c.geofence;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.belravel.b2c.utils.DebugLog;

import app.core.shared.event.GeofenceLocationUpdatedEvent;
import com.mindorks.nybus.NYBus;

public class GeofenceTracker {
    LocationListener listener;
    public LocationManager locationManager;
    Context context;

    /**
     * The listener must be stored before startLocationUpdates runs, because the settings callback
     * passes it to requestLocationUpdates. For any Context that is not an Activity, the cast for
     * the resolution dialog throws and the dialog is skipped.
     */
    public GeofenceTracker(Context context, LocationListener listener) {
        this.context = context;
        this.listener = listener;
        startLocationUpdates();
    }

    private void checkLocationSettings(Context context, LocationStateListener callback) {
        // These interval and priority values only shape the settings check; the actual
        // LocationManager requests use minTimeMs and minDistance instead.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Asks that the resolution dialog be offered to the user whenever settings are not
        // satisfied.
        builder.setAlwaysShow(true);
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(taskLocationResponse -> {
            try {
                // getResult(ApiException.class) rethrows a failed task as ApiException, so
                // reaching the next line means settings are satisfied.
                LocationSettingsResponse locationSettingsResponse = taskLocationResponse.getResult(ApiException.class);
                callback.onResult(true);
            } catch (ApiException exception) {
                // settings need user action: show the system resolution dialog
                if (exception.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                        // The user's choice comes back to the Activity with request code 9999. The
                        // callback is not invoked on this path, so updates begin only if
                        // startLocationUpdates is called again.
                        resolvableApiException.startResolutionForResult((Activity) context, resolutionRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        DebugLog.log("Location settings resolution - " + e.getMessage());
                    } catch (ClassCastException e) {

                    }
                } else {
                    DebugLog.log("Location settings - " + exception.getStatusCode() + " " + exception.getMessage());
                }
            }
        });
    }

    /**
     * Request code sent with the resolution dialog and returned to the Activity's result handler.
     */
    public static int resolutionRequestCode = 9999;
    /**
     * A minimum time of 0 and a minimum distance of 0 ask each provider to deliver fixes as often
     * as it produces them.
     */
    long minTimeMs = 0;
    float minDistance = 0;

    public void startLocationUpdates() {
        checkLocationSettings(context, enabled -> {
            DebugLog.log("Location Service: " + enabled);
            NYBus.get().post(new GeofenceLocationUpdatedEvent());
            // Looked up inside the callback, so locationManager stays null until a settings check
            // succeeds.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // The GPS request is wrapped so that an exception, such as a missing permission,
                // is logged and the network provider is still tried.
                try {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // This runs from a Task completion listener, which by default runs on the
                        // main thread, so the listener receives updates on the main looper.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistance, listener);
                    }
                } catch (Exception ex) {
                    DebugLog.log("GPS - " + ex.getMessage());
                }
                // The same listener is registered for both providers, so it can receive
                // interleaved fixes from GPS and network.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeMs, minDistance, listener);
                }
            }
        });
    }
}
