/*
 * Stand-in for Google Play services' FusedLocationProviderClient. Without Play services there
 * is no fused provider, so this client works directly on the GPS provider of Android's own
 * LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Location access on {@link LocationManager#GPS_PROVIDER}. Calls need ACCESS_FINE_LOCATION; a
 * missing permission surfaces as LocationManager's own SecurityException.
 */
public class FusedLocationProviderClient {

    private final LocationManager locationManager;

    /**
     * One GPS listener per registered callback.
     */
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A completed task holding the GPS provider's last known fix, or null when there is none.
     */
    public Task<Location> getLastLocation() {
        return new Task<>(this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    /**
     * Registers a GPS listener with the request's interval and smallest displacement. Each fix is
     * passed to the callback as a result of its own on the looper (the main one when null). A
     * callback registered again replaces its earlier registration.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                             Looper looper) {
        removeLocationUpdates(callback);

        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(location));
            }

            // The three below are abstract before API 30, so they are written out.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getInterval(), request.getSmallestDisplacement(), listener,
                (looper != null) ? looper : Looper.getMainLooper());
        this.listeners.put(callback, listener);
        return new Task<>(null);
    }

    /**
     * Unregisters the callback's GPS listener. A callback that is not registered is ignored.
     */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = this.listeners.remove(callback);
        if (listener != null) {
            this.locationManager.removeUpdates(listener);
        }
        return new Task<>(null);
    }
}
