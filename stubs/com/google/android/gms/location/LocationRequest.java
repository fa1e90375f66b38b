/*
 * Stand-in for Google Play services' LocationRequest. Here it only holds the settings;
 * FusedLocationProviderClient passes the interval and smallest displacement on to the GPS
 * provider of Android's LocationManager.
 */
package com.google.android.gms.location;

/**
 * How often and how precisely location updates are wanted. Every setter returns this request.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private long fastestInterval;
    private long maxWaitTime;
    private float smallestDisplacement;
    private int priority;

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        this.maxWaitTime = millis;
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
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return this.interval;
    }

    public long getFastestInterval() {
        return this.fastestInterval;
    }

    public long getMaxWaitTime() {
        return this.maxWaitTime;
    }

    public float getSmallestDisplacement() {
        return this.smallestDisplacement;
    }

    public int getPriority() {
        return this.priority;
    }
}
