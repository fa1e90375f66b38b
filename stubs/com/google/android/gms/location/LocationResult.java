/*
 * Stand-in for Google Play services' LocationResult. Here each result carries the single fix
 * that the GPS provider just reported.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * One delivery of location updates.
 */
public class LocationResult {

    private final Location location;

    public LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return this.location;
    }
}
