/*
 * Stand-in for Google Play services' LocationRequest. Here it only holds the interval and the
 * smallest displacement, which FusedLocationProviderClient passes on to the GPS provider of
 * Android's LocationManager; the other settings are accepted and not kept.
 */
package com.google.android.gms.location;

/**
 * How often and how precisely location updates are wanted. Every setter returns this request.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        return this;
    }

    /**
     * In metres.
     */
    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return this.interval;
    }

    public float getSmallestDisplacement() {
        return this.smallestDisplacement;
    }
}
