// Stand-in for the RxGps library (com.github.florent37.rxgps, not served here): locationHight() is an
// Observable of the device's locations from Android's LocationManager (GPS provider, else network):
// the last known fix first, then each update, until disposed. Without the location permission it
// fails with PermissionException; without any location provider, with PlayServicesNotAvailableException.
package com.github.florent37.rxgps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.List;

public class RxGps {
    private static final long MIN_TIME_MS = 1000L;

    private final Context context;

    public RxGps(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public static class PermissionException extends Exception {
        public PermissionException(String message) {
            super(message);
        }
    }

    public static class PlayServicesNotAvailableException extends Exception {
        public PlayServicesNotAvailableException(String message) {
            super(message);
        }
    }

    /** High-accuracy locations: the GPS provider when the device has one. */
    public Observable<Location> locationHight() {
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    emitter.onError(new PermissionException("location permission not granted"));
                    return;
                }
                // Uses the platform LocationManager, unlike RxGps, whose locationHight() goes
                // through Google Play Services' fused location provider. Here
                // PlayServicesNotAvailableException means only that the device lists neither a GPS
                // nor a network provider, not that Play Services is missing.
                final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                List<String> providers = lm == null ? null : lm.getAllProviders();
                String provider = null;
                if (providers != null && providers.contains(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                } else if (providers != null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    provider = LocationManager.NETWORK_PROVIDER;
                }
                if (provider == null) {
                    emitter.onError(new PlayServicesNotAvailableException("no location provider"));
                    return;
                }
                try {
                    Location last = lm.getLastKnownLocation(provider);
                    if (last != null) {
                        emitter.onNext(last);
                    }
                    final LocationListener listener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            emitter.onNext(location);
                        }

                        @Override
                        public void onStatusChanged(String p, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String p) {
                        }

                        @Override
                        public void onProviderDisabled(String p) {
                        }
                    };
                    lm.requestLocationUpdates(provider, MIN_TIME_MS, 0f, listener, Looper.getMainLooper());
                    emitter.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() {
                            lm.removeUpdates(listener);
                        }
                    });
                } catch (SecurityException e) {
                    emitter.onError(new PermissionException(e.getMessage()));
                }
            }
        });
    }
}
