/*
 * Stand-in for Google Play services' LocationCallback. Here it receives the fixes that
 * FusedLocationProviderClient forwards from Android's GPS provider.
 */
package com.google.android.gms.location;

/**
 * Override {@link #onLocationResult(LocationResult)} to receive location updates.
 */
public class LocationCallback {

    /**
     * Does nothing by default.
     */
    public void onLocationResult(LocationResult result) {
    }
}
