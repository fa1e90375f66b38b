/*
 * Stand-in for Google Play services' LatLng. Here it is a plain immutable pair of coordinates
 * in degrees.
 */
package com.google.android.gms.maps.model;

/**
 * A point on the map. Two points are equal when both coordinates are equal.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(this.latitude, other.latitude) == 0
                && Double.compare(this.longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(this.latitude).hashCode() + Double.valueOf(this.longitude).hashCode();
    }
}
