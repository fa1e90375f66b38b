/*
 * Stand-in for Google Play services' LocationServices. Here it hands out a
 * FusedLocationProviderClient that works on Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

/**
 * Entry point for location clients.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
